/*
 * Builds the guide's menu as one scrolling column, in the order the stored menu lists its items.
 * The guide id comes from the fragment arguments through GuideParams, and that id selects the menu
 * loaded from Persistence. An item whose purpose is "tour" becomes a TourOverviewCardView given a
 * MenuItemCard marked high. Every other item becomes a padded text row that opens the item's URL
 * through UriLauncher.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.router.UriLauncher;

/**
 * The guide's menu items as cards, in menu order: a tour item as its tour card, any other item
 * as its name, which opens it.
 */
public class MenuItemCardFragment extends GuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout cards = new LinearLayout(getActivity());
        cards.setOrientation(LinearLayout.VERTICAL);
        // MenuItemCardHomeActivity sets these arguments before the fragment is attached, so the
        // GuideParams extras it was opened with are available here.
        long guideId = new GuideParams(getArguments()).getGuideId();
        for (GuideMenuItem item : Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItems()) {
            // The constant comes first, so an item with a null purpose falls to the text-row
            // branch instead of throwing.
            if ("tour".equals(item.getPurpose())) {
                // attachToRoot is false so the card takes its layout params from the column but is
                // not added yet; it is added explicitly below, after setItem.
                TourOverviewCardView card = (TourOverviewCardView) inflater.inflate(R.layout.view_tour_overview_card, cards, false);
                card.setItem(new MenuItemCard(item.getId(), item.getUrl(), true));
                cards.addView(card);
            } else {
                TextView row = new TextView(getActivity());
                // These values are raw pixels, not dp.
                row.setPadding(32, 32, 32, 32);
                row.setText(item.getName());
                // The lambda captures this item, so each row opens its own URL.
                row.setOnClickListener(v -> UriLauncher.launch(item.getUrl(), getActivity()));
                cards.addView(row);
            }
        }
        // A ScrollView holds a single child, so the whole column is wrapped in it, which lets a
        // long menu scroll.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(cards);
        return scrollView;
    }
}
