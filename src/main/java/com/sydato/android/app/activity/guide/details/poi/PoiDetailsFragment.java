package com.sydato.android.app.activity.guide.details.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuidePoi;

/**
 * A point of interest's details ("id", from a link or the POI list): its name, location and
 * description, and the footer that adds it to the to-do list. The views get the POI's
 * PoiDetailsContext.
 */
public class PoiDetailsFragment extends GuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long poiId = Long.parseLong(String.valueOf(getArguments().get("id")));
        GuidePoi poi = session.getGuidePoiDao().load(poiId);
        Guide guide = session.getGuideDao().load((long) getGuide().getGuideId());
        PoiDetailsContext context = new PoiDetailsContext(getActivity(), guide, poi);

        View view = context.wrap(inflater).inflate(R.layout.fragment_poi_details, container, false);
        ((TextView) view.findViewById(R.id.poiName)).setText(context.getTitle());
        ((TextView) view.findViewById(R.id.poiLocation)).setText(context.getLocation());
        GBWebView description = view.findViewById(R.id.poiDescription);
        description.setGuide(guide.getId());
        description.loadData(poi.getDescription(), "text/html", "UTF-8");
        return view;
    }
}
