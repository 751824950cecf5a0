/*
 * One field holds the selected location id in two roles. Before the view exists it is a pending
 * selection, read from the MapParams arguments in onCreate; after onCreateView it is the live
 * selection. onCreateView loads the map and its regions through the DAO session and adds one child
 * view per region after the image. It then replays the pending id through
 * setSelectionFromLocationId. markRegions sets each region view's selected state, makeSelection
 * looks up what the chosen location should open, and MapLayout scales region rectangles from image
 * pixels to the view's width.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.RegionSelection;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;

import java.util.List;

/**
 * One floor-plan map: the map's image from the guide bundle with a tappable region for each place
 * on it (region sizes are in image pixels). Tapping a region selects its location, and every region
 * of that location; tapping it again unselects it. The listener hears of the region count and of
 * each selection change.
 */
public class MapFragment extends GuideFragment {

    /**
     * onRegionSelected reports a selection made when nothing was selected.
     * onRegionSelectionChanged reports one that replaces an earlier selection. onRegionUnselected
     * is sent only when the selected region is tapped again. setRegionCount is called each time
     * the view is created.
     */
    public interface MapFragmentListener {
        void onRegionSelected(RegionSelection selection);
        void onRegionSelectionChanged(RegionSelection selection);
        void onRegionUnselected();
        void setRegionCount(int count);
    }

    private MapFragmentListener listener;
    /**
     * Null before onCreateView and after onDestroyView; the selection methods check it to choose
     * between a pending and a live selection.
     */
    private MapLayout layout;
    /**
     * -1 when nothing is selected.
     */
    private int selectedLocationId = -1;

    public void setListener(MapFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a pending selection and applied once the view is built.
        selectedLocationId = new MapParams(getArguments()).getLocationId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GuideMap map = session.getGuideMapDao().load(new MapParams(getArguments()).getMapId());
        // The image becomes child 0 of the layout, and region views follow from index 1;
        // markRegions and onLayout depend on that order.
        layout = new MapLayout(getActivity(), getGuide().getBundle().getBitmap(map.getImage()));
        List<GuideRegion> regions = session.getGuideRegionDao().queryBuilder()
                .where(GuideRegionDao.Properties.MapId.eq(map.getId())).list();
        for (final GuideRegion region : regions) {
            View regionView = new View(getActivity());
            // The region object is kept in the view's tag and read back for marking and layout.
            regionView.setTag(region);
            regionView.setBackgroundResource(R.drawable.map_region_bgd);
            // The Long location id is unboxed and narrowed to int, the type the selection field
            // uses.
            regionView.setOnClickListener(v -> onRegionClicked((int) (long) region.getLocationId()));
            layout.addView(regionView);
        }
        if (listener != null) {
            listener.setRegionCount(regions.size());
        }
        // The pending id is taken out and the field is reset to -1 first.
        // setSelectionFromLocationId then sees no earlier selection and reports onRegionSelected
        // rather than onRegionSelectionChanged. If the id has no region on this map, the selection
        // stays -1.
        int locationId = selectedLocationId;
        selectedLocationId = -1;
        if (locationId != -1) {
            setSelectionFromLocationId(locationId);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        layout = null;
        super.onDestroyView();
    }

    private void onRegionClicked(int locationId) {
        // Tapping the selected location again turns it off; clearSelection also unmarks every
        // region view.
        if (locationId == selectedLocationId) {
            clearSelection();
            if (listener != null) {
                listener.onRegionUnselected();
            }
        } else {
            setSelectionFromLocationId(locationId);
        }
    }

    /**
     * Before the view exists the location is kept and selected when it is made. A location with
     * no region on this map changes nothing.
     */
    public void setSelectionFromLocationId(int locationId) {
        // Stored without any check and without a listener call; onCreateView applies it later
        // through this same method.
        if (layout == null) {
            selectedLocationId = locationId;
            return;
        }
        if (!markRegions(locationId)) {
            return;
        }
        // Read before the field is overwritten, so any earlier selection, even of the same
        // location, counts as a change.
        boolean changed = selectedLocationId != -1;
        selectedLocationId = locationId;
        if (listener != null) {
            RegionSelection selection = makeSelection(locationId);
            if (changed) {
                listener.onRegionSelectionChanged(selection);
            } else {
                listener.onRegionSelected(selection);
            }
        }
    }

    /**
     * Returns false when nothing was selected.
     */
    public boolean clearSelection() {
        // Never notifies the listener; a caller that needs onRegionUnselected must send it itself.
        if (selectedLocationId == -1) {
            return false;
        }
        selectedLocationId = -1;
        // Without a view only the field is reset, which also drops a pending selection.
        if (layout != null) {
            markRegions(-1);
        }
        return true;
    }

    /**
     * Marks the regions of the location as selected and all others not; false when it has none.
     */
    private boolean markRegions(int locationId) {
        boolean found = false;
        // Starts at 1 to skip the image. This first pass only looks for a match, so an unknown
        // location leaves the current marks as they are.
        for (int i = 1; i < layout.getChildCount(); i++) {
            found |= ((GuideRegion) layout.getChildAt(i).getTag()).getLocationId() == locationId;
        }
        // -1 matches no region, so passing it unmarks every region.
        if (found || locationId == -1) {
            for (int i = 1; i < layout.getChildCount(); i++) {
                View regionView = layout.getChildAt(i);
                regionView.setSelected(((GuideRegion) regionView.getTag()).getLocationId() == locationId);
            }
        }
        return found;
    }

    /**
     * Opens the location's first point of interest, or else its first session.
     */
    private RegionSelection makeSelection(int locationId) {
        // A missing location gives a null name instead of failing.
        GuideLocation location = session.getGuideLocationDao().load((long) locationId);
        String name = location != null ? location.getName() : null;
        List<GuidePoiLocation> pois = session.getGuidePoiLocationDao().queryBuilder()
                .where(GuidePoiLocationDao.Properties.LocationId.eq(locationId)).limit(1).list();
        // A point of interest takes precedence over a session when the location has both.
        if (!pois.isEmpty()) {
            return new RegionSelection(locationId, name, "poi", pois.get(0).getPoiId());
        }
        List<GuideEventLocation> events = session.getGuideEventLocationDao().queryBuilder()
                .where(GuideEventLocationDao.Properties.LocationId.eq(locationId)).limit(1).list();
        if (!events.isEmpty()) {
            return new RegionSelection(locationId, name, "event", events.get(0).getEventId());
        }
        // If the location has neither, the kind is null and the id is 0.
        return new RegionSelection(locationId, name, null, 0);
    }

    /**
     * The map image at the full width, its height keeping the image's proportions, with each
     * region child laid over its part of the image.
     */
    private static class MapLayout extends FrameLayout {
        /**
         * Both sizes fall back to 1 when there is no bitmap, so onMeasure and onLayout never
         * divide by zero.
         */
        private final int imageWidth;
        private final int imageHeight;

        MapLayout(Context context, Bitmap image) {
            super(context);
            imageWidth = image != null ? image.getWidth() : 1;
            imageHeight = image != null ? image.getHeight() : 1;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(image);
            addView(imageView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height follows the image's aspect ratio in integer arithmetic and ignores the
            // incoming height spec; for example, a 1000x500 image at width 720 gives a height of
            // 360.
            int height = width * imageHeight / imageWidth;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // A single scale from the width serves both axes, which matches the height chosen in
            // onMeasure; for example, 720 / 1000 gives 0.72.
            float scale = (float) (right - left) / imageWidth;
            getChildAt(0).layout(0, 0, right - left, bottom - top);
            for (int i = 1; i < getChildCount(); i++) {
                GuideRegion region = (GuideRegion) getChildAt(i).getTag();
                // At scale 0.72, a region with x 100 and width 200 spans 72 to 216.
                getChildAt(i).layout(Math.round((float) (region.getX() * scale)), Math.round((float) (region.getY() * scale)),
                        Math.round((float) ((region.getX() + region.getWidth()) * scale)),
                        Math.round((float) ((region.getY() + region.getHeight()) * scale)));
            }
        }
    }
}
