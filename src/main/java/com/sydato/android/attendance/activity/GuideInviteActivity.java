/*
 * Shows a guide invite card. The guide comes either from a HomeGuide passed in the intent or, for
 * a deep link, from a guide already downloaded in the preferred space. onCreate reads the
 * DownloadExtras first, because the deep-link path takes the preferred space from them, and then
 * chooses a path by whether the HOME_GUIDE_KEY extra is present. Both paths end by pushing the
 * guide into GuideInviteView and setting its initial state. A deep link with no guide ID, no
 * gbUrl, or a guide that is not downloaded makes onCreate throw, and a CloseGuideInviteEvent
 * closes the screen.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sydato.android.R;
import com.sydato.android.attendance.event.CloseGuideInviteEvent;
import com.sydato.android.attendance.ui.GuideInviteView;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

public class GuideInviteActivity extends ObservableActivity {

    private static final String HOME_GUIDE_KEY = "homeGuide";
    private static final String DOWNLOAD_EXTRAS_KEY = "downloadExtras";

    private CardView cardView;
    private GuideInviteView view;
    /**
     * The deep-link path calls getPreferredSpace on this field, so a deep-link intent must carry
     * DOWNLOAD_EXTRAS_KEY.
     */
    private DownloadExtras downloadExtras;

    /* Extras/Types for Intents */
    // For deep links
    private static final String GUIDE_ID_KEY = "guideId";
    /**
     * createIntent never sets these deep-link keys. It sets HOME_GUIDE_KEY instead, which sends
     * onCreate down the bundled path.
     */
    private static final String GB_URL_KEY = "gbUrl";

    public static Intent createIntent(Context context, HomeGuide guide, DownloadExtras downloadExtras) {
        Intent intent = new Intent(context, GuideInviteActivity.class);
        intent.putExtra(HOME_GUIDE_KEY, guide);
        intent.putExtra(DOWNLOAD_EXTRAS_KEY, downloadExtras);
        return intent;
    }

    private void extractGuideDetails() {
        // The extra is cast to HomeGuide, so whatever is stored under HOME_GUIDE_KEY must be a
        // HomeGuide.
        setGuide((HomeGuide) getIntent().getParcelableExtra(HOME_GUIDE_KEY));
        setInitialState();
    }

    private void extractIntentExtras() {
        setDownloadExtras(getIntent().getParcelableExtra(DOWNLOAD_EXTRAS_KEY));
    }

    private void fetchGuideDetails() {
        Intent startIntent = getIntent();
        // -1 is the sentinel for an absent ID, so an intent that really carries -1 is rejected the
        // same way.
        int guideId = startIntent.getIntExtra(GUIDE_ID_KEY, -1);
        String gbUrl = startIntent.getStringExtra(GB_URL_KEY);

        if (guideId == -1) {
            throw new RuntimeException("No guide ID provided in intent!");
        }
        if (TextUtils.isEmpty(gbUrl)) {
            throw new RuntimeException("No GBURL provided in intent!");
        }

        // pull the guide details from downloaded guide
        String preferredSpace;
        // A preferred space from the extras wins; without one, the UID of the current space is
        // used. For example, with no preferred space and a current space whose UID is "x", the
        // guide is looked up among the downloads of "x".
        if (downloadExtras.getPreferredSpace() != null) {
            preferredSpace = downloadExtras.getPreferredSpace();
        } else {
            preferredSpace = SpacesManager.get().getCurrentSpace().getUid();
        }

        if (isGuideDownloaded(preferredSpace, guideId)) {
            fetchGuideDetailsDownloaded(preferredSpace, guideId, gbUrl);
        }
        else {
            throw new RuntimeException("No guide details provided and guide specified isn't downloaded!");
        }

    }

    private void fetchGuideDetailsDownloaded(String preferredSpace, int guideId, String gbUrl) {
        // Looks the downloaded guide up again instead of reusing the one that isGuideDownloaded
        // found; that earlier non-null check is what keeps this lookup from returning null.
        HomeGuide homeGuide = HomeGuideFactory.utilGuideToHomeGuide(GuideSet.forSpace(preferredSpace).getDownloadedWithId(guideId));
        setGuide(homeGuide);
        setInitialState();
    }

    private boolean isGuideDownloaded(String preferredSpace, int guideId) {
        return GuideSet.forSpace(preferredSpace).getDownloadedWithId(guideId) != null;
    }

    private boolean hasBundledGuideDetails() {
        // Tests only whether the key is present, so a key stored with a null value still selects
        // the bundled path.
        return getIntent().hasExtra(HOME_GUIDE_KEY);
    }

    private void setGuide(HomeGuide guide) {
        view.setGuide(guide);
    }

    private void setInitialState() {
        view.setInitialState();
    }

    private void setDownloadExtras(DownloadExtras downloadExtras) {
        view.setDownloadExtras(downloadExtras);
    }

    public static void start(Context context, HomeGuide guide, DownloadExtras downloadExtras) {
        context.startActivity(createIntent(context, guide, downloadExtras));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_guide_invite);

        cardView = (CardView) findViewById(R.id.rootView);
        view = (GuideInviteView) findViewById(R.id.guideInviteView);
        // The field keeps the extras for fetchGuideDetails, while extractIntentExtras forwards the
        // same extra to the view.
        downloadExtras = getIntent().getParcelableExtra(DOWNLOAD_EXTRAS_KEY);
        extractIntentExtras();
        if (hasBundledGuideDetails()) {
            extractGuideDetails();
        } else { // comes in from deep link
            fetchGuideDetails();
        }
    }

    public void onEventMainThread(CloseGuideInviteEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        // Called before super.onPause, unlike in AppInviteActivity.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
