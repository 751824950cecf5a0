/*
 * Runs the onboarding screen: a pager of four inflated page layouts that advances on its own every
 * few seconds, plus a camera scanner panel revealed by sliding the rest of the layout down. The
 * constructor registers an activity observer and a metrics processor. onFinishInflate wires the
 * views, onAttachedToWindow starts the first timer, and onDetachedFromWindow cancels the timer and
 * unregisters both. One Handler, one reused NextPageRunnable and the autoScrollFinished flag are
 * shared by the page listener, the touch listener and the pause and resume callbacks. A scanned
 * intent, or an OK result for REQUEST_CODE, finishes the activity.
 */
package com.sydato.android.app.activity.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.home.search.OnboardingSearchActivity;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.android.view.ProgressDotsView;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.TextFieldBoxEditText;
import com.sydato.ui.util.ColorUtil;

public class OnboardingView extends RelativeLayout implements OnboardingViewState {

    /**
     * Delay in milliseconds between a page being selected and the automatic move to the following
     * page.
     */
    private static final long AUTO_NEXT_DELAY = 3000;
    /**
     * Only activity results carrying this code are acted on in handleResult; all others pass
     * through untouched.
     */
    private static final int REQUEST_CODE = 10;
    private OnboardingPageController pageController;
    private ViewGroup indicator;
    private TextFieldBoxEditText search;

    private View header;
    private View passphraseContainer;
    private View overlay;
    private View toggleScanner;
    private View progressLoading;
    private OnboardingScannerView scannerView;

    private ViewPager viewPager;
    private View bottomText;
    private ProgressDotsView dots;
    private NextPageRunnable nextPageRunnable;
    private ObservableActivity activity;
    /**
     * Set only when a slide finishes, so it still holds the old state while a slide runs;
     * scannerAnimating makes toggles during that time do nothing.
     */
    private boolean scannerDeployed = false;
    /**
     * Once true, automatic advancing stays off for the rest of this view's life. A touch-down on
     * the pager or reaching the last page sets it, and nothing clears it.
     */
    private boolean autoScrollFinished = false;
    private Handler handler;
    private boolean scannerAnimating = false;
    private OnboardingMetricsProcessor metricsProcessor;

    /**
     * One instance is reused and given a new target before each post, so a single removeCallbacks
     * call cancels whichever advance is pending.
     */
    private class NextPageRunnable implements Runnable {
        private int position = 0;

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            if (position == 0) {
                viewPager.setCurrentItem(0, true);
            } else {
                // Moving to page index 2 uses an accelerate-decelerate curve with multiplier 1.5;
                // every other target uses a decelerate curve with 1.
                BaseInterpolator interpolator = position == 2 ? new AccelerateDecelerateInterpolator() : new DecelerateInterpolator();
                float multiplier = position == 2 ? 1.5f : 1f;
                pageController.animatePagerTransition(viewPager, true, interpolator, multiplier);
            }
        }
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            handleResult(requestCode, resultCode, data);
            // The result is handled here first, then handed on to super, whose return value is
            // passed back.
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPause() {
            // Stops the pager from moving while the activity is paused; onResume schedules it
            // again.
            handler.removeCallbacks(nextPageRunnable);
            super.onPause();
        }

        // Restarts the auto-advance timer for the current page on resume, unless auto-scroll has
        // already finished or the user has taken control of the pager.
        @Override
        public void onResume() {
            if (!autoScrollFinished) {
                setNextPage(getCurrentScreenIndex());
            }
            super.onResume();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Counts every selection, including ones made by the automatic timer.
            metricsProcessor.trackScreenViewed();
            // Each selection restarts the timer from the new page, so advances chain: page 0,
            // after 3000 ms page 1 is selected, which schedules page 2, and so on.
            if (!autoScrollFinished) {
                setNextPage(position);
            }

            setDotColors(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    private OnTouchListener viewPagerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Only the first touch-down matters. Returning false leaves the event to the
                // pager, so the swipe still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    autoScrollFinished = true;
                    handler.removeCallbacks(nextPageRunnable);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        // The context must be an ObservableActivity, otherwise this cast throws
        // ClassCastException. The observer registered here is removed in onDetachedFromWindow.
        this.activity = (ObservableActivity) context;
        activity.activityObservable.register(activityObserver);
        metricsProcessor = new OnboardingMetricsProcessor(this, activity);
        metricsProcessor.registerListeners();
        // With no arguments, the Handler posts to the looper of the thread that runs this
        // constructor.
        handler = new Handler();
    }

    private void animateScanner(final boolean deployed) {
        // A second call while a slide is running is dropped rather than queued.
        if (scannerAnimating) {
            return;
        }

        scannerAnimating = true;
        // The slide distance equals the scanner view's height. With a height of 1200, deploying
        // moves the header, passphrase box, pager and overlay from translationY 0 to 1200 and
        // fades the overlay from 0 to 1; hiding runs the same values in reverse.
        float screenHeight = scannerView.getHeight();
        float startY = deployed ? 0 : screenHeight;
        float endY = deployed ? screenHeight : 0;
        float startAlpha = deployed ? 0 : 1;
        float endAlpha = deployed ? 1 : 0;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(header, "translationY", startY, endY),
                ObjectAnimator.ofFloat(passphraseContainer, "translationY", startY, endY),
                ObjectAnimator.ofFloat(viewPager, "translationY", startY, endY),
                ObjectAnimator.ofFloat(overlay, "translationY", startY, endY),
                ObjectAnimator.ofFloat(overlay, "alpha", startAlpha, endAlpha)
        );

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The camera starts only after the reveal has fully finished and stops only after
                // the hide has finished.
                if(deployed) {
                    scannerView.startCamera();
                } else {
                    scannerView.stopCamera();
                }

                scannerDeployed = deployed;
                // onAnimationStart shows the overlay in both directions, so it is hidden again
                // only after a hide, which stops it from catching clicks.
                if (!deployed) {
                    overlay.setVisibility(GONE);
                }

                scannerAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                overlay.setVisibility(VISIBLE);
            }
        });

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void bindView() {
        // Skipping records the exit with the label "explore" before finishing the activity.
        findViewById(R.id.skip).setOnClickListener(v -> {
            metricsProcessor.trackOnboardFlowExit("explore");
            activity.finish();
        });

        // This id, like the scanner and overlay ids below, comes from a different R class than
        // most of the layout's ids.
        bottomText = findViewById(com.sydato.apps.viccc.android.R.id.passphraseButton);
        bottomText.setOnClickListener(v -> {
            EnterPassphraseActivity.Companion.start(v.getContext());
            activity.finish();
        });
        search = (TextFieldBoxEditText) findViewById(R.id.search);
        search.setOnClickListener(v -> {
            activity.finish();
            OnboardingSearchActivity.start(getContext());
        });
        indicator = (ViewGroup) findViewById(R.id.indicator);
        dots = (ProgressDotsView) findViewById(R.id.progress_dots);
        // The first page's dots are painted here because no page-selected callback fires for the
        // starting page.
        setDotColors(0);

        int appBgdColor = ContextCompat.getColor(getContext(), R.color.app_bgd);

        // Both the search field background and the passphrase container use this colour, which is
        // the app background shifted by 0.03.
        int androidColor = ColorUtil.lightenOrDarkenColorByAmount(appBgdColor, 0.03f, true);

        progressLoading = findViewById(R.id.loadingOnboarding);
        viewPager = (ViewPager) findViewById(com.sydato.chat.R.id.view_pager);
        OnboardingAdapter adapter = new OnboardingAdapter(activity);
        adapter.addLayouts(
                R.layout.view_onboarding_1,
                R.layout.view_onboarding_2,
                R.layout.view_onboarding_3,
                R.layout.view_onboarding_4
        );
        // The listener is set before the adapter, so selection changes caused by the adapter are
        // already observed.
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);
        // NextPageRunnable depends on pageController. onFinishInflate runs before
        // onAttachedToWindow posts the first advance, so it already exists then.
        pageController = new OnboardingPageController(indicator);

        viewPager.setOnTouchListener(viewPagerTouchListener);

        search = (TextFieldBoxEditText) findViewById(R.id.search);
        search.setBackgroundReferenceColor(androidColor);
        search.setUnderlineColorNormal(ContextCompat.getColor(getContext(), R.color.app_bgd_icon_secondary));
        search.setUnderlineColorActivated(ContextCompat.getColor(getContext(), R.color.app_bgd_icon_primary));

        scannerView = (OnboardingScannerView) findViewById(com.sydato.apps.viccc.android.R.id.scannerView);
        scannerView.setOnCloseClickedListener(() -> toggleScanner());
        scannerView.setOnIntentFoundListener(intent -> onScannerIntentFound(intent));
        toggleScanner = findViewById(R.id.toggleScanner);
        toggleScanner.setOnClickListener(v -> toggleScanner());
        header = findViewById(R.id.headerView);
        passphraseContainer = findViewById(R.id.passphrase_container);
        passphraseContainer.setBackgroundColor(androidColor);
        overlay = findViewById(com.sydato.apps.viccc.android.R.id.overlay);
        overlay.setBackgroundColor(ColorUtil.adjustAlpha(appBgdColor, 0.8f));
        overlay.setOnClickListener(v -> toggleScanner());

        // The top system inset becomes the header's top padding, and the same insets are passed on
        // to the scanner view.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            header.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            ViewCompat.onApplyWindowInsets(scannerView, insets);
            return insets;
        });
    }

    private boolean checkPermissions() {
        return PermissionsUtil.hasCameraPermission(getContext());
    }

    private void handleResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK passes the data to metrics and finishes; RESULT_CANCELED only hides the
        // loading indicator; any other combination is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            metricsProcessor.processActivityResult(data);
            activity.finish();
        } else if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            toggleLoading(false);
        }
    }

    private void onScannerIntentFound(Intent intent) {
        String extrasKey = FetchGuideDetailsActivity.Companion.getDownloadExtrasKey();
        // If the intent carries download extras, they are rebuilt with download method "scan". The
        // intent is returned as RESULT_SCAN either way.
        if(intent.hasExtra(extrasKey)) {
            DownloadExtras extras = intent.getParcelableExtra(extrasKey);
            DownloadExtras extrasNew = extras.buildUpon()
                    .downloadMethod("scan")
                    .build();

            intent.putExtra(extrasKey, extrasNew);
        }
        ((Activity)getContext()).setResult(OnboardingActivity.RESULT_SCAN, intent);
        ((Activity)getContext()).finish();
    }

    /**
     * Registers a one-off observer and then shows the camera request. The observer unregisters
     * itself on the result and opens the scanner only if the permission is actually granted.
     */
    private void requestCameraPermission() {
        ((ObservableActivity) getContext()).activityObservable.register(new ActivityDelegate.Observer() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                ((ObservableActivity) getContext()).activityObservable.unregister(this);
                if (PermissionsUtil.hasCameraPermission(getContext())) {
                    toggleScanner();
                }
            }
        });
        PermissionsUtil.showCameraRequest(((Activity) getContext()), R.string.QR_SCANNER_CAMERA_PERMISSION_MESSAGE, false, true);
    }

    private void setDotColors(int position) {
        // Inactive dots use the main text colour at 30 percent alpha, and the active dot uses it
        // unchanged.
        int passiveColor = ColorUtil.adjustAlpha(getResources().getColor(R.color.app_bgd_text_main), 0.3f);
        int activeColor = getResources().getColor(R.color.app_bgd_text_main);
        dots.setDotColors(position, activeColor, passiveColor);
    }

    /**
     * Cancels any pending advance, then schedules the next page. If the adapter reports 4 pages
     * and position is 3, nextPosition 4 is not below 4, so nothing is posted and auto-scroll ends
     * for good.
     */
    private void setNextPage(int position) {
        if (nextPageRunnable == null) {
            nextPageRunnable = new NextPageRunnable();
        }
        handler.removeCallbacks(nextPageRunnable);
        int nextPosition = position + 1;
        if (nextPosition < viewPager.getAdapter().getCount()) {
            nextPageRunnable.setPosition(nextPosition);
            handler.postDelayed(nextPageRunnable, AUTO_NEXT_DELAY);
        } else {
            autoScrollFinished = true;
        }
    }

    private void toggleLoading(boolean visible) {
        progressLoading.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * When the scanner is hidden, it is revealed only if camera permission is held. Otherwise the
     * permission request's callback calls back into this method once access is granted.
     */
    private void toggleScanner() {
        if (scannerDeployed) {
            animateScanner(false);
        } else {
            if (checkPermissions()) {
                animateScanner(true);
            } else {
                requestCameraPermission();
            }
        }
    }

    @Override
    public int getCurrentScreenIndex() {
        // viewPager is null until bindView runs, so 0 is reported before inflation finishes.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // Starts the timer from the current page each time the view is attached.
        setNextPage(getCurrentScreenIndex());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            metricsProcessor.unregisterListeners();
            // Cancels any pending advance so the runnable cannot touch the pager after the view is
            // gone.
            handler.removeCallbacks(nextPageRunnable);
            activity.activityObservable.unregister(activityObserver);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // Views are looked up only after inflation has finished, because the children do not exist
        // before that.
        bindView();
    }
}
