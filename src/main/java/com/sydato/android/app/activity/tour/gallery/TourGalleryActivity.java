/*
 * start puts the guide's extras and a stop id into an intent. onCreate then shows every image of
 * that stop stacked in a scroll view. Picasso loads each image from the guide bundle, with a
 * placeholder until it arrives.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The images of one tour stop, from the guide's bundle, one under the other.
 */
public class TourGalleryActivity extends ObservableActivity {

    public static void start(Activity activity, long guideId, long stopId) {
        Intent intent = new Intent(activity, TourGalleryActivity.class);
        Bundle extras = activity.getIntent().getExtras();
        // The space comes from the caller's extras when they hold one, so the gallery uses the
        // same guide space as its caller.
        new GuideParams(extras != null ? extras.getString(GuideParams.PARAM_SPACE_UID) : null, guideId).setAsExtras(intent);
        intent.putExtra("id", stopId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideParams params = new GuideParams(getIntent().getExtras());
        Guide guide = params.getGuide();
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(images);
        setContentView(scrollView);
        // Without a guide the screen stays an empty scroll view, since the bundle is looked up by
        // the guide's product identifier.
        if (guide == null) {
            return;
        }
        GuideBundle bundle = GuideBundleFactory.get(guide.getProductIdentifier(), this);
        long stopId = getIntent().getLongExtra("id", 0);
        for (GuideTourStopImage image : Persistence.TOUR_PERSISTENCE.get(params.getGuideId()).getTourStopImages(stopId)) {
            ImageView imageView = new ImageView(this);
            // Keeps each image's aspect ratio when the ImageView sizes itself around it.
            imageView.setAdjustViewBounds(true);
            images.addView(imageView);
            // Loading is asynchronous: the view is added empty and is filled once Picasso has the
            // file.
            Picasso.with(this).load(bundle.getFileUri(image.getImage())).placeholder(R.drawable.cover_placeholder).into(imageView);
        }
    }
}
