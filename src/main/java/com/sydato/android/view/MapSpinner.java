package com.sydato.android.view;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.persistence.guide.GuideMap;

/**
 * The spinner choosing which of the guide's floor-plan maps is shown.
 */
public class MapSpinner extends HeaderSpinner<MapSpinner.MapSpinnerItem> {

    public MapSpinner(AppCompatSpinner spinner) {
        super(spinner);
    }

    /**
     * Equal when the map ids are, so items made from different sessions match.
     */
    public static class MapSpinnerItem implements HeaderSpinner.Item {
        private final GuideMap map;

        public MapSpinnerItem(GuideMap map) {
            this.map = map;
        }

        public GuideMap getMap() {
            return map;
        }

        @Override
        public String getName() {
            return map.getName();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MapSpinnerItem && map.getId().equals(((MapSpinnerItem) o).map.getId());
        }

        @Override
        public int hashCode() {
            return map.getId().hashCode();
        }
    }
}
