/*
 * Shows the page a visitor sees while walking to the next tour stop: the stop name, an instruction
 * label, a map and a progress indicator. GPS tours also show an audio player, and GPS-disabled
 * tours show a "reached stop" button instead. The constructor reads the guide, track and tour ids
 * from the hosting activity's intent and loads the tour. refresh(stop) then points the name, map,
 * geofence and audio at one stop, and onPageSelected or setAsFirstStop register the geofence
 * receiver and connect location services. Arrival comes from either a geofence enter event, which
 * notifies the GeofenceEventListener, or the button, which asks the page click listener to
 * advance. Activity lifecycle callbacks reach the map through an observer registered in the
 * constructor and removed on detach.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

public class TourEnrouteView extends LinearLayout implements NavigationPageView {
    /**
     * Radius in meters, as taken by Geofence.Builder.setCircularRegion.
     */
    private static final float GEOFENCE_RADIUS = 30.48F;

    private final ObservableActivity activity;
    private final TourPreferences tourPreferences;
    private final TourPersistence tourPersistence;

    private GoogleGeofenceManager geofenceHelper;
    private TourStopGeofenceReceiver geofenceReceiver;

    private String productIdentifier;
    private GuideTour tour;
    private GuideTourStop tourStop;
    /**
     * These three ids stay 0 when the intent has no extras, has no guide, or parsing throws.
     */
    private long guideId = 0;
    private long trackId = 0;
    private long tourId = 0;
    /**
     * Set on each arrival, cleared in onPause and checked in onResume, so only an arrival seen
     * while the activity was paused is replayed when it comes back.
     */
    private boolean arrivedAtStop = false;
    /**
     * Chooses the instruction text and where audio autoplays: for the first stop in
     * setAudioService, for later stops in onPageSelected.
     */
    private boolean firstStop = false;

    private CircularMaskView circularMask;
    private TextView instructionLabel;
    private TextView stopName;
    private TourEnrouteMapView mapView;
    private TourProgressIndicatorView progressIndicator;
    private ComponentButton reachedStopButton;
    private TourProgressPopupView progressPopup;
    private StopImagePopupView imagePopup;
    private TourMetrics metrics;

    private NavigationPageClickListener pageClickListener;
    private GeofenceEventListener geofenceEventListener;
    private TourAudioPlayerView audioPlayerView;
    private DevicePositionDetector devicePositionDetector;

    /**
     * The context must be an ObservableActivity or the cast throws. extractIntentExtras has to run
     * first, because guideId and tourId pick the persistence and tour. usingGps reads the tour
     * just loaded, and the geofence helper and receiver exist only for GPS tours, so they stay
     * null otherwise.
     */
    public TourEnrouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ObservableActivity) context;
        extractIntentExtras();
        activity.activityObservable.register(activityObserver);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tour = tourPersistence.getGuideTour(tourId);
        if (usingGps()) {
            geofenceHelper = new GoogleGeofenceManager(getContext());
            geofenceReceiver = new TourStopGeofenceReceiver();
        }
        metrics = new TourMetrics();
        devicePositionDetector = new DevicePositionDetector(getContext());
        devicePositionDetector.setDevicePositionListener(devicePositionListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mapView is bound in onFinishInflate, which runs before the view is attached.
        mapView.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the sensor listener, geofence receiver, location services and map, then drops
        // the activity observer so later lifecycle callbacks no longer reach this view.
        devicePositionDetector.unregisterListener();
        if (usingGps()) {
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver);
            disconnectLocationServices();
        }
        circularMask.cleanup();
        mapView.cleanup();
        activity.activityObservable.unregister(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both labels share one touch listener that shows the stop image while pressed. The map is
        // created with the state carried in the intent's "savedInstanceState" extra.
        circularMask = (CircularMaskView) findViewById(R.id.circularMask);
        instructionLabel = (TextView) findViewById(R.id.instructionLabel);
        instructionLabel.setOnTouchListener(labelTouchListener);
        instructionLabel.setTextColor(AppThemeUtil.getColor(getContext(), R.color.navbar_text_main));
        stopName = (TextView) findViewById(R.id.stopName);
        stopName.setOnTouchListener(labelTouchListener);
        stopName.setTextColor(AppThemeUtil.getColor(getContext(), R.color.navbar_text_main));
        mapView = (TourEnrouteMapView) findViewById(R.id.mapView);
        mapView.setTourId(tourId);
        mapView.onCreate(getSavedInstanceState());
        progressIndicator = (TourProgressIndicatorView) findViewById(R.id.progressIndicator);
        progressIndicator.setOnClickListener(progressButtonClickListener);
        audioPlayerView = (TourAudioPlayerView) findViewById(R.id.audioPlayer);
        audioPlayerView.setIconTintColor(R.color.navbar_text_main);
        reachedStopButton = (ComponentButton) findViewById(R.id.reachedStop);
        reachedStopButton.setOnClickListener(reachedStopClickListener);
        // GPS tours announce arrival by geofence, so they hide the manual button. GPS-disabled
        // tours hide the player and rely on the button.
        if (usingGps()) {
            audioPlayerView.setVisibility(View.VISIBLE);
            reachedStopButton.setVisibility(View.GONE);
        } else {
            audioPlayerView.setVisibility(View.GONE);
            reachedStopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNextPage() {
        // Same teardown as detach, plus audio cleanup, but the activity observer stays registered
        // because the view is still attached.
        if (usingGps()) {
            disconnectLocationServices();
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver);
        }
        mapView.cleanup();
        circularMask.cleanup();
        devicePositionDetector.unregisterListener();
        audioPlayerView.cleanup();
    }

    @Override
    public void onPageSelected() {
        // Marks the tour as en route, refreshes progress for the current stop and starts geofence
        // monitoring. For the first stop, autoplay waits for setAudioService, since the audio
        // service may not be set yet.
        setEnroute(tourStop);
        if (usingGps()) {
            mapView.enableMyLocation();
        }
        progressIndicator.refresh(tourStop);
        if (progressPopup != null) {
            progressPopup.refresh(tourStop);
        }
        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver);
            geofenceHelper.connect();
        }
        if (audioPlayerView.isAudioAvailable()) {
            devicePositionDetector.registerListener();
        }
        if (!firstStop) {
            autoPlayAudio();
        }
    }

    /**
     * The field is assigned first because the image popup and the "reached" handlers read tourStop
     * rather than a parameter.
     */
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;
        setStopName(this.tourStop);
        setMapView(this.tourStop);
        setGeofence(this.tourStop);
        setAudioPlayer(this.tourStop);
    }

    /**
     * The map's first-stop state changes only for the rank-0 stop or when forceUpdate is true; for
     * example, a rank-2 stop with forceUpdate false leaves the map unchanged. progressIndicator is
     * used without a null check, so this must be called after inflation.
     */
    public void setAsFirstStop(boolean firstStop, boolean forceUpdate) {
        this.firstStop = firstStop;
        if (firstStop && instructionLabel != null) {
            instructionLabel.setText(R.string.PLEASE_PROCEED_TO);
        } else if (instructionLabel != null) {
            instructionLabel.setText(R.string.FOLLOW_THE_PATH_TO);
        }
        if (mapView != null && tourStop != null && (tourStop.getRank() == 0 || forceUpdate)) {
            mapView.setAsFirstStop(firstStop);
        }
        setEnroute(tourStop);
        progressIndicator.refresh(tourStop);
        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver);
            geofenceHelper.connect();
        }
        if (firstStop && audioPlayerView != null && audioPlayerView.isAudioAvailable()) {
            devicePositionDetector.registerListener();
        }
    }

    /**
     * For the first stop, audio autoplays once the service arrives; later stops autoplay in
     * onPageSelected instead.
     */
    public void setAudioService(AudioPlayerService audioService) {
        if (audioPlayerView != null) {
            audioPlayerView.setAudioService(audioService);
        }
        if (firstStop) {
            autoPlayAudio();
        }
    }

    public void setGeofenceEventListener(GeofenceEventListener listener) {
        this.geofenceEventListener = listener;
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * Forwards the host activity's lifecycle to the map and pauses or resumes the sensor listener.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public void onDestroy() {
            super.onDestroy();
            mapView.onDestroy();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            mapView.onLowMemory();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Clears the flag so onResume only replays an arrival that happens after this pause.
            arrivedAtStop = false;
            devicePositionDetector.unregisterListener();
            mapView.onPause();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            mapView.onCreate(savedInstanceState);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Only a granted location request registers the geofence; a denial or any other
            // request code shows the location permission prompt.
            if (PermissionsUtil.requestedPermissionGranted(grantResults) && requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
                geofenceHelper.registerGeofence();
            } else {
                PermissionsUtil.showLocationRequest(activity, R.string.LOCATION_PERMISSION_MAP_MESSAGE, false);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            mapView.onResume();
            // The map is refreshed with the current stop each time the activity resumes.
            mapView.refresh(tourStop);
            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }

            // The replay uses the helper's current location, not the location that triggered the
            // geofence.
            if (arrivedAtStop) {
                arriveAtStop();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mapView.onSaveInstanceState(outState);
        }

    };

    /**
     * Returns the map's saved state, which is passed in through the intent rather than through the
     * view's own state.
     */
    private Bundle getSavedInstanceState() {
        final Intent intent = activity.getIntent();
        return (intent != null) ? intent.getBundleExtra("savedInstanceState") : null;
    }

    /**
     * A missing intent or missing extras leaves all ids at their defaults. A missing guide gives
     * an empty product identifier and guideId 0, and a missing "trackId" or "id" reads as 0. A
     * RuntimeException is only logged, and any field set before it keeps its value.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        final Bundle extras = activity.getIntent().getExtras();

        if (extras == null) {
            return;
        }

        try {
            GuideParams guideParams = new GuideParams(extras);

            final Guide guide = guideParams.getGuide();
            productIdentifier = guide != null ? guideParams.getGuide().getProductIdentifier() : "";
            guideId = guide != null ? guide.getGuideId() : 0;
            trackId = extras.getLong("trackId");
            tourId = extras.getLong("id");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is built on first tap and reused after that. It shares the reached-stop listener,
     * so the popup can also advance the page.
     */
    private View.OnClickListener progressButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (progressPopup == null) {
                progressPopup = new TourProgressPopupView(progressIndicator, activity, productIdentifier, guideId);
                progressPopup.setReachedStopClickListener(reachedStopClickListener);
                progressPopup.refresh(tourStop);
            }
            if (!progressPopup.isShowing()) {
                progressPopup.show();
            }
        }
    };

    private View.OnClickListener reachedStopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Stays null on GPS-disabled tours, so the metrics receive no location.
            Location myLocation = null;
            if (usingGps()) {
                myLocation = geofenceHelper.getMyLocation();
                tourPreferences.saveLocation(myLocation);
            }
            // A manual arrival records both a reached event and a declaration event, while the
            // geofence path records only the reached event.
            metrics.trackTourStopReached(guideId, tourStop, myLocation);
            metrics.trackTourStopDeclaration(guideId, tourStop, myLocation);
            if (progressPopup != null && progressPopup.isShowing()) {
                progressPopup.dismiss();
            }
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        }
    };

    /**
     * The event is first passed to the label itself. ACTION_DOWN shows the stop image, and
     * ACTION_UP while it is showing dismisses it, so the image is visible only while the finger is
     * down. Other actions return false.
     */
    private View.OnTouchListener labelTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.onTouchEvent(event);
            if (imagePopup != null && imagePopup.isShowing() && event.getAction() == MotionEvent.ACTION_UP) {
                dismissImagePopup();
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showImagePopup();
                return true;
            }

            return false;
        }

    };

    /**
     * Defaults to GPS when the tour could not be loaded.
     */
    private boolean usingGps() {
        if (tour != null) {
            return !tour.getGpsDisabled();
        }

        return true;
    }

    public class TourStopGeofenceReceiver extends GeofenceReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            // Null events and events with an error are ignored.
            if (event != null && !event.hasError()) {
                // transition type 1: entering the geofence
                if (event.getGeofenceTransition() == 1) {

                    // Arrival uses the location that triggered the geofence.
                    arriveAtStop(event.getTriggeringLocation());
                }
            }
        }
    }

    private void arriveAtStop() {
        if (usingGps()) {
            // Does nothing on GPS-disabled tours, where there is no geofence helper.
            arriveAtStop(geofenceHelper.getMyLocation());
        }
    }

    private void arriveAtStop(Location location) {
        // The flag is cleared on pause, so only an arrival seen in the background is replayed on
        // resume.
        arrivedAtStop = true;
        // Saves the location and records the reached metric first. It then unregisters the
        // geofence and disconnects before telling the listener.
        tourPreferences.saveLocation(location);
        metrics.trackTourStopReached(guideId, tourStop, location);
        disconnectLocationServices();
        if (geofenceEventListener != null) {
            geofenceEventListener.onArrived();
        }
    }

    private void dismissImagePopup() {
        if (imagePopup != null) {
            imagePopup.dismiss();
        }
    }

    /**
     * Needs a product identifier to resolve the media and artwork files. Media is looked up by
     * this view's track id and the stop's id. The artwork is the stop's first image, and the
     * subtitle is empty when the tour is missing.
     */
    private void setAudioPlayer(GuideTourStop stop) {
        if (audioPlayerView == null || stop == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        final GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
        final TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        final GuideTour tour = tourPersistence.getGuideTour(stop.getTourId());
        final String tourName = tour != null ? tour.getName() : "";
        final TourMediaFileManager mediaManager = new TourMediaFileManager(productIdentifier, tourPersistence);
        final long tourId = stop.getTourId();
        final GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, stop.getId(), true);

        final Uri uri = mediaManager.getMediaFileUri(getContext(), media);
        audioPlayerView.setAudioUri(uri);

        final Uri artUri = bundle.getFileUri(getStopImage(stop.getId()));

        MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();
        metaBuilder.putString("android.media.metadata.DISPLAY_TITLE", stop.getName());
        metaBuilder.putString("android.media.metadata.DISPLAY_SUBTITLE", tourName);
        metaBuilder.putString("android.media.metadata.ART_URI", artUri != null ? artUri.toString() : "");

        audioPlayerView.setAudioMetadata(metaBuilder.build());

        TrackerEvent trackerEvent = metrics.createAudioPlayedTrackerEvent(guideId, tourId, media);
        audioPlayerView.setTrackerEvent(trackerEvent);

        // GPS disabled gives GONE. GPS with no media URI gives INVISIBLE, which keeps the player's
        // layout space. Otherwise VISIBLE.
        audioPlayerView.setVisibility(!usingGps() ? GONE : uri == null ? INVISIBLE : VISIBLE);
    }

    /**
     * Audio plays automatically only with a wired headset; the headset state is recorded in the
     * metrics either way.
     */
    private void autoPlayAudio() {
        boolean wiredHeadsetOn = audioPlayerView.isWiredHeadsetOn();
        metrics.setAutoPlayAudio(wiredHeadsetOn);
        if (wiredHeadsetOn) {
            audioPlayerView.play();
        }
    }

    private void setStopName(GuideTourStop stop) {
        String name = stop != null ? stop.getName() : "";
        stopName.setText(name);
    }

    private void setMapView(GuideTourStop stop) {
        if (stop != null) {
            mapView.refresh(stop);
        }
    }

    private void setEnroute(GuideTourStop stop) {
        // Without a product identifier or a stop, no en-route state is saved.
        if (TextUtils.isEmpty(productIdentifier) || stop == null) {
            return;
        }
        tourPreferences.setEnrouteToStop(productIdentifier, stop.getTourId(), true);
    }

    /**
     * The request id is the stop id as text, so stop 42 becomes "42". Latitude and longitude are
     * narrowed to float. This only hands the geofence to the helper; registering it is left to the
     * helper.
     */
    private void setGeofence(GuideTourStop stop) {
        if (stop == null || !usingGps()) {
            return;
        }
        // request id, enter transition, circular region, never expires
        Geofence.Builder geofenceBuilder = new Geofence.Builder();
        geofenceBuilder.setRequestId(String.valueOf(stop.getId()));
        geofenceBuilder.setTransitionTypes(1);
        geofenceBuilder.setCircularRegion(stop.getLatitude().floatValue(), stop.getLongitude().floatValue(), GEOFENCE_RADIUS);
        geofenceBuilder.setExpirationDuration(-1L);
        Geofence geofence = geofenceBuilder.build();
        geofenceHelper.setGeofence(geofence);
    }

    /**
     * The popup and its image are set up once, on the first touch. The popup is shown only when
     * the current stop has at least one image.
     */
    private void showImagePopup() {
        if (imagePopup == null) {
            imagePopup = new StopImagePopupView(this);
            setPopupImage();
        }

        if (hasStopImage(tourStop.getId())) {
            imagePopup.show();
        }
    }

    private void setPopupImage() {
        if (imagePopup == null || TextUtils.isEmpty(productIdentifier) || tourStop == null) {
            return;
        }
        String fileName = getStopImage(tourStop.getId());
        if (!TextUtils.isEmpty(fileName)) {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            imagePopup.setImage(bundle.getFileUri(fileName));
        }
    }

    private boolean hasStopImage(long stopId) {
        return tourPersistence.getTourStopImages(stopId).size() > 0;
    }

    /**
     * Returns the file name of the stop's first image, or "" when the stop has none.
     */
    private String getStopImage(long stopId) {
        List<GuideTourStopImage> images = tourPersistence.getTourStopImages(stopId);
        return !images.isEmpty() ? images.get(0).getImage() : "";
    }

    private void disconnectLocationServices() {
        // The helper is null on GPS-disabled tours, so this guard makes the call a no-op there.
        if (geofenceHelper != null && usingGps()) {
            geofenceHelper.unregisterGeofence();
            geofenceHelper.disconnect();
        }
    }

    /**
     * With a wired headset the stream type is left alone. Otherwise, when the device is nearby and
     * facing toward the listener (for example nearby true and facing true), the voice-call stream
     * is used. Any other combination, such as nearby true and facing false, uses the music stream.
     */
    private DevicePositionDetector.Listener devicePositionListener = new DevicePositionDetector.Listener() {
        @Override
        public void onPositionUpdate(boolean nearby, boolean facingTowards) {
            if (audioPlayerView.isWiredHeadsetOn()) {
                // audio will always play through wired headset
                return;
            }

            boolean voiceHeld = nearby && facingTowards;
            if (voiceHeld) {
                audioPlayerView.setStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                audioPlayerView.setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    };

}
