package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

/**
 * Walks a tour one page at a time: for each stop an en-route page (TourEnrouteView), then the
 * stop's page (TourStopView). It starts where the stored progress says (after the last stop
 * left, en route or at the stop), moves on by the pages' next buttons or a geofence arrival, and
 * jumps to the stop picked on the full-screen map. Finishing the tour clears the progress. The
 * pages play their audio through the bound AudioPlayerService.
 */
public class TourNavigationActivity extends ObservableActivity implements NavigationPageClickListener, GeofenceEventListener {

    private String productIdentifier;
    private long tourId;
    private TourPreferences tourPreferences;
    private List<GuideTourStop> stops;
    private FrameLayout container;
    private View currentPage;
    private int pageIndex = -1;
    private AudioPlayerService audioService;

    private final ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof AudioPlayerService.LocalBinder) {
                audioService = ((AudioPlayerService.LocalBinder) binder).getService();
                setAudioService(currentPage);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    public static void start(Activity activity, long guideId, long tourId, long trackId) {
        Intent intent = new Intent(activity, TourNavigationActivity.class);
        putExtras(activity, intent, guideId, tourId);
        intent.putExtra("trackId", trackId);
        activity.startActivity(intent);
    }

    /**
     * The guide (in the caller's space, when its intent names one) and the tour id as a long.
     */
    static void putExtras(Context context, Intent intent, long guideId, long tourId) {
        Bundle extras = context instanceof Activity ? ((Activity) context).getIntent().getExtras() : null;
        String spaceUid = extras != null ? extras.getString(GuideParams.PARAM_SPACE_UID) : null;
        new GuideParams(spaceUid, guideId).setAsExtras(intent);
        intent.putExtra("id", tourId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideParams params = new GuideParams(getIntent().getExtras());
        Guide guide = params.getGuide();
        productIdentifier = guide != null ? guide.getProductIdentifier() : "";
        tourId = getIntent().getLongExtra("id", 0);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPreferences.setCurrentMediaTrack(productIdentifier, tourId, getIntent().getLongExtra("trackId", 0));
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(params.getGuideId());
        GuideTour tour = tourPersistence.getGuideTour(tourId);
        if (tour != null) {
            setTitle(tour.getName());
        }
        stops = tourPersistence.getTourStops(tourId);
        container = new FrameLayout(this);
        setContentView(container);
        bindService(new Intent(this, AudioPlayerService.class), audioConnection, Context.BIND_AUTO_CREATE);
        if (stops.isEmpty()) {
            finish();
            return;
        }
        showPage(pageOfStoredProgress());
    }

    @Override
    protected void onDestroy() {
        unbindService(audioConnection);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map stored the position just before the picked stop: travel to it.
        if (requestCode == TourFullscreenMapActivity.REQUEST_CODE_TOUR_FULLSCREEN_MAP_SKIP && resultCode == RESULT_OK) {
            tourPreferences.setEnrouteToStop(productIdentifier, tourId, true);
            showPage(pageOfStoredProgress());
        }
    }

    @Override
    public void onNextClicked() {
        if (pageIndex + 1 < stops.size() * 2) {
            showPage(pageIndex + 1);
        } else {
            ((NavigationPageView) currentPage).onNextPage();
            tourPreferences.setCurrentStopPosition(productIdentifier, tourId, -1);
            tourPreferences.setEnrouteToStop(productIdentifier, tourId, true);
            finish();
        }
    }

    @Override
    public void onArrived() {
        if (pageIndex % 2 == 0) {
            showPage(pageIndex + 1);
        }
    }

    /**
     * Even pages travel to stop index/2, odd pages show it. The next stop is the first ranked
     * above the stored position; a finished or unknown position starts at the first stop.
     */
    private int pageOfStoredProgress() {
        float position = tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
        int next = 0;
        while (next < stops.size() && stops.get(next).getRank() != null && stops.get(next).getRank() <= position) {
            next++;
        }
        if (next == stops.size()) {
            return 0;
        }
        return next * 2 + (tourPreferences.isEnrouteToStop(productIdentifier, tourId) ? 0 : 1);
    }

    private void showPage(int index) {
        if (currentPage != null) {
            ((NavigationPageView) currentPage).onNextPage();
            container.removeView(currentPage);
        }
        pageIndex = index;
        GuideTourStop stop = stops.get(index / 2);
        if (index % 2 == 0) {
            TourEnrouteView page = (TourEnrouteView) getLayoutInflater().inflate(R.layout.view_tour_enroute, container, false);
            page.refresh(stop);
            page.setGeofenceEventListener(this);
            currentPage = page;
            container.addView(page);
            page.setAsFirstStop(index == 0, false);
        } else {
            TourStopView page = (TourStopView) getLayoutInflater().inflate(R.layout.view_tour_stop, container, false);
            page.refresh(stop);
            page.setAsLastStop(index / 2 == stops.size() - 1);
            currentPage = page;
            container.addView(page);
        }
        ((NavigationPageView) currentPage).setNavigationPageClickListener(this);
        if (audioService != null) {
            setAudioService(currentPage);
        }
        ((NavigationPageView) currentPage).onPageSelected();
    }

    private void setAudioService(View page) {
        if (page instanceof TourEnrouteView) {
            ((TourEnrouteView) page).setAudioService(audioService);
        } else if (page instanceof TourStopView) {
            ((TourStopView) page).setAudioService(audioService);
        }
    }
}
