/*
 * Shows one tour stop as a page in a navigation pager: cover image, name, description, photo
 * count, audio player, progress indicator and a next or finish button. The constructor reads the
 * guide and track ids from the hosting activity's intent and sets up persistence, metrics and a
 * device position detector. onFinishInflate then finds the child views, so refresh(GuideTourStop)
 * can fill them from a stop. onPageSelected and onNextPage bracket the time the page is shown: the
 * first starts position listening and may auto-play, and the second saves progress and releases
 * the audio. While no wired headset is plugged in, position updates switch playback between the
 * voice-call and music streams.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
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
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class TourStopView extends LinearLayout implements NavigationPageView {

    /**
     * Both ids stay 0 when the intent has no extras or parsing them fails, and that 0 is then used
     * as the key for persistence lookups.
     */
    private long guideId = 0;
    private long trackId = 0;

    private TourPersistence tourPersistence;

    private ImageView stopImageView;
    private TextView stopName;
    private TourDescriptionView descriptionView;
    private TourAudioPlayerView audioPlayerView;
    private TextView numPhotos;
    private NestedScrollView scrollView;
    private AppBarLayout appBar;
    private TourMetrics tourMetrics;
    private DevicePositionDetector devicePositionDetector;
    private TourListenTutorialDialogFragment listenTutorialDialog;
    private NavigationPageClickListener pageClickListener;
    private View nextButton;
    private TextView nextButtonLabel;
    private ImageView nextButtonIcon;

    private GuideTourStop tourStop;
    /**
     * Stays null without extras and is "" when the params hold no guide; TextUtils.isEmpty treats
     * both as empty, so the image, audio and progress steps that check it skip their work.
     */
    private String productIdentifier;
    private TourProgressIndicatorView progressIndicator;
    /**
     * Created on the first tap of the progress indicator; refresh only forwards new stops to it
     * once it exists.
     */
    private TourProgressPopupView progressPopup;

    /**
     * Null only in layout-editor preview; every other path casts the context to
     * ObservableActivity.
     */
    private final ObservableActivity activity;

    private TourPreferences tourPreferences;

    /**
     * Registered in the constructor and removed in onDetachedFromWindow. It stops position
     * detection while the activity is paused, and on resume restarts it only if the current stop
     * has audio.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPause() {
            devicePositionDetector.unregisterListener();
            super.onPause();
        }

        @Override
        public void onResume() {
            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }
            super.onResume();
        }
    };

    /**
     * Leaves the stream alone while a wired headset is on. Pocket and face down together dismiss
     * the tutorial dialog and route playback to STREAM_VOICE_CALL; any other combination returns
     * it to STREAM_MUSIC.
     */
    private DevicePositionDetector.Listener devicePositionListener = new DevicePositionDetector.Listener() {
        @Override
        public void onPositionUpdate(boolean pocket, boolean facedown) {
            if (audioPlayerView.isWiredHeadsetOn()) {
                return;
            }

            if (pocket && facedown) {
                dismissListenTutorialDialog();
                audioPlayerView.setStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                audioPlayerView.setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    };

    /**
     * Builds the popup once with the current stop and reuses it on later taps; show() is skipped
     * while it is already visible.
     */
    private View.OnClickListener progressButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (progressPopup == null) {
                progressPopup = new TourProgressPopupView(progressIndicator, activity, productIdentifier, guideId);
                progressPopup.refresh(tourStop);
            }

            if (!progressPopup.isShowing()) {
                progressPopup.show();
            }
        }
    };

    /**
     * Opens the gallery only when the stop has at least one image, so taps before refresh or on a
     * stop without images do nothing.
     */
    private OnClickListener stopImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tourStop != null) {
                long stopId = tourStop.getId();
                if (tourPersistence.getTourStopImages(stopId).size() > 0) {
                    TourGalleryActivity.start(activity, guideId, stopId);
                }
            }
        }
    };

    /**
     * extractIntentExtras must run before the persistence lookup because TOUR_PERSISTENCE is keyed
     * by guideId. In edit mode none of these objects are created.
     */
    public TourStopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            activity = null;
        } else {
            activity = (ObservableActivity) context;

            extractIntentExtras();

            activity.activityObservable.register(activityObserver);

            tourPreferences = Persistence.TOUR_PREFERENCES.get();
            tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
            tourMetrics = new TourMetrics();

            devicePositionDetector = new DevicePositionDetector(getContext());
            devicePositionDetector.setDevicePositionListener(devicePositionListener);

            setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        }
    }

    /**
     * With a wired headset on, playback starts at once and metrics record it as auto-played.
     * Without one, no audio starts, and only the tour's first stop (rank 0) shows the listen
     * tutorial.
     */
    private void autoPlayAudio() {

        boolean wiredHeadsetOn = audioPlayerView.isWiredHeadsetOn();
        tourMetrics.setAutoPlayAudio(wiredHeadsetOn);
        if (wiredHeadsetOn) {
            audioPlayerView.play();
        } else if (isOverallFirstStop()) {
            showListenTutorialDialog();
        }
    }

    private void dismissListenTutorialDialog() {
        if (listenTutorialDialog != null) {
            listenTutorialDialog.dismiss();
        }
    }

    /**
     * A RuntimeException while parsing is printed and swallowed, keeping whatever fields were
     * already set; trackId is 0 when the key is missing, which is Bundle.getLong's default.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();

        if (extras != null) {
            try {
                GuideParams guideParams = new GuideParams(extras);
                Guide guide = guideParams.getGuide();
                this.productIdentifier = guide == null ? "" : guideParams.getGuide().getProductIdentifier();
                this.guideId = guide == null ? 0 : guide.getGuideId();
                this.trackId = extras.getLong("trackId");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the file name of the stop's first image, or "" when it has none. It feeds both the
     * cover image and the audio's album art.
     */
    private String getStopImage(long stopId) {
        List<GuideTourStopImage> stopImages = tourPersistence.getTourStopImages(stopId);
        return !stopImages.isEmpty() ? stopImages.get(0).getImage() : "";
    }

    /**
     * A null rank maps to -1, so only a rank of exactly 0 counts: rank 0 gives true, while rank 3
     * or null gives false.
     */
    private boolean isOverallFirstStop() {
        if (tourStop == null) {
            return false;
        }

        int rank = tourStop.getRank() == null ? -1 : tourStop.getRank();
        return rank == 0;
    }

    /**
     * Needs the inflated player, a stop and a product identifier. The audio URI comes from this
     * stop's media for the current track. The metadata uses the stop name as title and the tour
     * name as subtitle ("" when the tour is not found). The first stop image, resolved through the
     * guide bundle, becomes the art URI, or "" when that resolves to null. The tracker event uses
     * tourId 0 when no tour is found.
     */
    private void setAudioPlayer() {
        if (audioPlayerView == null || tourStop == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());

        GuideTour guideTour = tourPersistence.getGuideTour(tourStop.getTourId());
        String tourName = (guideTour != null ? guideTour.getName() : "");
        long tourId = (guideTour != null ? guideTour.getId() : 0);
        TourMediaFileManager mediaFileManager =
                new TourMediaFileManager(productIdentifier, tourPersistence);
        GuideTourMedia tourMedia = tourPersistence.getTourMediaByTrack(trackId, tourStop.getId(), false);
        Uri audioUri = mediaFileManager.getMediaFileUri(getContext(), tourMedia);
        audioPlayerView.setAudioUri(audioUri);
        Uri imageUri = bundle.getFileUri(getStopImage(tourStop.getId()));
        MediaMetadataCompat.Builder bldr = new MediaMetadataCompat.Builder();
        bldr.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, tourStop.getName());
        bldr.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, tourName);
        bldr.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, imageUri != null ? imageUri.toString() : "");
        MediaMetadataCompat metadata = bldr.build();
        audioPlayerView.setAudioMetadata(metadata);
        TrackerEvent playedEvent = tourMetrics.createAudioPlayedTrackerEvent(guideId, tourId, tourMedia);
        audioPlayerView.setTrackerEvent(playedEvent);
    }

    private void setDescription() {
        String description = "";
        if (tourStop != null) {
            description = tourStop.getDescription();
        }
        descriptionView.setDescription(description);
    }

    private void setName() {
        String name = "";
        if (tourStop != null) {
            name = tourStop.getName();
        }
        stopName.setText(name);
    }

    /**
     * Dereferences tourStop, so it relies on refresh having set it. The count is shown only for
     * two or more images: 1 hides it, 3 shows it. The text is set even while the count is hidden.
     */
    private void setNumPhotos() {
        long num = tourPersistence.getTourStopImagesCount(tourStop.getId());
        boolean display = num > 1;
        numPhotos.setVisibility(display ? VISIBLE : GONE);
        numPhotos.setText(getResources().getString(R.string.NUM_PHOTOS, num));
    }

    /**
     * Returning true consumes the touch, so the scroll view stays still when the description is
     * empty; returning false lets it scroll normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setScrollable() {
        scrollView.setOnTouchListener((v, event) -> tourStop.getDescription().isEmpty());
    }

    /**
     * Picasso loads the image asynchronously behind the placeholder. When the stop has no image,
     * the view keeps whatever it showed before.
     */
    private void setStopImage() {
        if (stopImageView == null || tourStop == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        String stopImageFileName = getStopImage(tourStop.getId());

        if (!TextUtils.isEmpty(stopImageFileName)) {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            RequestCreator creator = Picasso.with(getContext()).load(bundle.getFileUri(stopImageFileName));
            creator.placeholder(R.drawable.cover_placeholder);
            creator.into(stopImageView);
        }
    }

    /**
     * One dialog fragment instance is reused across every show.
     */
    private void showListenTutorialDialog() {
        if (listenTutorialDialog == null) {
            listenTutorialDialog = TourListenTutorialDialogFragment.newInstance();
        }
        listenTutorialDialog.show(activity);
    }

    /**
     * Removes both the lifecycle observer and the sensor listener, so a detached page gets no
     * further callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        activity.activityObservable.unregister(activityObserver);
        devicePositionDetector.unregisterListener();
    }

    /**
     * Every view that refresh, setAsLastStop and the listeners use is looked up here, so those
     * calls must come after inflation. The offset listener reads tourStop, so it relies on refresh
     * having set a stop before the app bar moves.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        scrollView = findViewById(com.sydato.ui.R.id.scrollView);
        appBar = findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(
                (appBarLayout, verticalOffset) -> {
                    // If there is no description, keep the AppBarLayout expanded
                    if (tourStop.getDescription() == null ||
                            tourStop.getDescription().isEmpty()) {
                        appBar.setExpanded(true, false);
                    }
                });

        nextButtonLabel = findViewById(R.id.nextButtonLabel);
        // The label's text is copied into the button's content description, so hiding the label
        // keeps screen readers from reading it twice.
        nextButtonLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        nextButtonIcon = findViewById(R.id.nextButtonIcon);
        Drawable d = DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd);
        nextButtonIcon.setImageDrawable(d);

        stopImageView = (ImageView) findViewById(R.id.stopImage);
        stopImageView.setOnClickListener(stopImageClickListener);
        stopName = findViewById(com.sydato.chat.R.id.name);
        descriptionView = findViewById(R.id.description);
        descriptionView.setGuide(guideId);
        audioPlayerView = findViewById(R.id.audioPlayer);
        progressIndicator = findViewById(R.id.progressIndicator);
        progressIndicator.setOnClickListener(progressButtonClickListener);
        numPhotos = findViewById(R.id.numPhotos);
        nextButton = findViewById(R.id.nextScreenButton);
        nextButton.setContentDescription(nextButtonLabel.getText());
        nextButton.setOnClickListener(v -> {
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        });
    }

    /**
     * Saves this stop's rank (-1 when null) as the tour's current position before leaving. It then
     * stops detection and cleans up the player.
     */
    @Override
    public void onNextPage() {
        if (!TextUtils.isEmpty(productIdentifier) && tourStop != null) {
            float rank = tourStop.getRank() == null ? -1 : tourStop.getRank();
            Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition(productIdentifier, tourStop.getTourId(), rank);
        }

        devicePositionDetector.unregisterListener();
        audioPlayerView.cleanup();
    }

    /**
     * Marks the stop as no longer en route, starts position listening only when audio exists, may
     * auto-play, and updates the progress indicator.
     */
    @Override
    public void onPageSelected() {
        if (!TextUtils.isEmpty(productIdentifier) && tourStop != null) {
            tourPreferences.setEnrouteToStop(productIdentifier, tourStop.getTourId(), false);

            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }
            autoPlayAudio();
            progressIndicator.refresh(tourStop);
        }
    }

    /**
     * The stop is stored first because every setter reads the field; setNumPhotos and
     * setScrollable also expect a non-null stop.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;

        setStopImage();
        setName();
        setDescription();
        setAudioPlayer();
        setNumPhotos();
        setScrollable();

        if (progressPopup != null) {
            progressPopup.refresh(this.tourStop);
        }
    }

    /**
     * true shows a checkmark with 4 dp right padding and the finish label; false shows the map
     * pointer with no padding and the next-destination label. Either way the content description
     * is recopied from the label.
     */
    public void setAsLastStop(boolean value) {
        if (value && nextButtonLabel != null && nextButtonIcon != null) {
            int padding = DisplayUtil.dpToPx(getContext(), 4);
            nextButtonIcon.setPadding(0, 0, padding, 0);
            Drawable d = DrawableUtil.tint(getContext(), R.drawable.ic_checkmark, R.color.button_primary_bgd);
            nextButtonIcon.setImageDrawable(d);
            nextButtonLabel.setText(R.string.FINISH_TOUR);
        } else if (nextButtonLabel != null && nextButtonIcon != null) {
            nextButtonIcon.setPadding(0, 0, 0, 0);
            Drawable d = DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd);
            nextButtonIcon.setImageDrawable(d);
            nextButtonLabel.setText(R.string.NEXT_DESTINATION);
        }
        nextButton.setContentDescription(nextButtonLabel.getText());
    }

    /**
     * Ignored until onFinishInflate has found the player view.
     */
    public void setAudioService(AudioPlayerService audioService) {
        if (audioPlayerView != null) {
            audioPlayerView.setAudioService(audioService);
        }
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener navPageClickListener) {
        this.pageClickListener = navPageClickListener;
    }
}
