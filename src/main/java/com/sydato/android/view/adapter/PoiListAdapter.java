/*
 * List version of PoiAdapter: it inflates plain rows, delegates the checkmark to PoiListItemView
 * and, after the shared bind, refreshes the row divider. Thumbnails are hidden for the whole list
 * when the query reports none. Otherwise they are sized to 50dp high and loaded through Picasso
 * with small placeholder and error images.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.util.RoundedTopTransformation;
import com.sydato.android.view.PoiListItemView;
import com.sydato.android.view.RelativeLayoutWithCheckedState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PoiListAdapter extends PoiAdapter {

    private int radius = 0;

    public PoiListAdapter(Context context, String guideId, GuideDatabase db, PoiQuery poiQuery, GuideBundle bundle, ActionModeListener actionModeListener) {
        super(context, guideId, db, poiQuery, bundle, actionModeListener);
        // getDimension returns a float that the cast truncates, so 6.75 becomes 6 px.
        radius = (int) context.getResources().getDimension(R.dimen.base_corner_radius);
    }

    @Override
    protected void bindView(int position, ItemView view) {
        super.bindView(position, view);

        // don't draw underline on last row(s)
        final RelativeLayoutWithCheckedState row = view.row;
        Util.refreshDivider(this, row, position, com.sydato.chat.R.id.divider);
    }

    @Override
    protected View createView(final ViewGroup parent) {
        // Returns the bare row; PoiAdapter.getView wraps it in an ItemView.
        final View view = inflater.inflate(R.layout.pois_row, parent, false);
        return view;
    }

    @Override
    protected void setCheckmarkVisibility(final PoiItem poiItem, final ItemView view) {
        ((PoiListItemView)view.view).setCheckmarkVisibility(poiItem, isTodoAdded(poiItem.getPoiId()), isActionModeShown());
    }

    @Override
    protected void setThumbnail(final PoiItem poiItem, final ItemView view) {
        final ImageView thumbnail = view.thumbnail;
        // Visibility is set on every bind because the view may be recycled.
        thumbnail.setVisibility(thumbnailsExist ? View.VISIBLE : View.GONE);
        if (!thumbnailsExist) {
            return;
        }

        float heightInDp = 50f;
        // Converts 50dp to pixels for the screen density, giving 100 px at density 2.0 or 75 px at
        // 1.5.
        int heightInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, context.getResources().getDisplayMetrics());

        // resize thumb
        thumbnail.getLayoutParams().height = heightInPx;

        // load poi drawable
        String poiThumbnail = poiItem.getPoiThumbnail();
        // getThumbnailUri returns null for an empty id, so the ternary keeps toString from being
        // called on null. The fixed string loaded instead is not a location Picasso can fetch,
        // which leaves the error drawable set below in place.
        String url = TextUtils.isEmpty(poiThumbnail) ? "invalid_url" : getThumbnailUri(poiThumbnail).toString();

        if (TextUtils.isEmpty(poiThumbnail)) { // set empty thumbnail color
            // The cast assumes the thumbnail background is a GradientDrawable.
            GradientDrawable shape = (GradientDrawable) thumbnail.getBackground();
            shape.setColor(ColorUtil.darkenColorByAmount(
                    context.getResources().getColor(R.color.card_bgd),
                    0.05F,
                    true));
        }

        RequestCreator requestCreator = Picasso.with(context.getApplicationContext()).load(url);
        requestCreator.fit();
        RoundedTopTransformation transformation = new RoundedTopTransformation(radius, 3);
        requestCreator.transform(transformation);
        requestCreator.placeholder(DrawableUtil.createVectorDrawable(context, R.drawable.empty_thumbnail_small, R.color.card_icon_secondary));
        requestCreator.error(DrawableUtil.createVectorDrawable(context, R.drawable.empty_thumbnail_small, R.color.card_icon_secondary));
        requestCreator.into(thumbnail);
    }
}
