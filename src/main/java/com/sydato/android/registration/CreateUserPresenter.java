/*
 * Drives the profile-completion form: it fills CreateUserView from the data given to updateData,
 * loads the avatar through Picasso, and passes submits, lifecycle calls and activity results on to
 * CreateUserInteractor and ProfileImagesEditor. The view builds this presenter, and the
 * constructor builds both helpers, casting the view's context to Activity, so the view must sit in
 * an Activity. onViewLoad creates the Picasso cache target and registers the interactor's
 * observers; onViewDestroy unregisters them. A successful creation or an existing login deletes
 * the cached avatar file and closes the view with RESULT_OK.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.util.PicassoCacheTarget;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.ToastUtil;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CreateUserPresenter implements
        ProfileImagesEditor.Listener,
        PicassoCacheTarget.PicassoCacheListener {

    /**
     * File name inside the app cache directory, shared by the Picasso cache target and cleanCache
     * so both refer to the same file.
     */
    private final String AVATAR_CACHE_NAME = "avatar_cache.png";
    private final CreateUserInteractor mInteractor;
    private final CreateUserView mView;
    /**
     * Last data given to updateData; it may be null.
     */
    private CreateUserData mData;
    private ProfileImagesEditor mProfileImagesEditor;
    /**
     * Created in onViewLoad, so it is null until the view has loaded.
     */
    private PicassoCacheTarget mTarget;
    private SignUpMetrics signUpMetrics = new SignUpMetrics();
    /**
     * Stays null until setSignUpFlow is called, and is then passed to the sign-up metrics on
     * success.
     */
    private SignUpMetrics.SignUpFlow signUpFlow;

    public CreateUserPresenter(CreateUserView view) {

        mView = view;
        // The interactor is handed this presenter.
        mInteractor = new CreateUserInteractor(mView.getContext(), this);
        // Throws ClassCastException if the view's context is not an Activity.
        mProfileImagesEditor = new ProfileImagesEditor((Activity) mView.getContext());
        mProfileImagesEditor.setListener(this);

    }

    /**
     * A null or empty URL does nothing; otherwise the old cached file is deleted before Picasso
     * writes the new image into mTarget, which onViewLoad must have created.
     */
    private void cacheAvatar(Context context, String avatarUrl) {

        if (!TextUtils.isEmpty(avatarUrl)) {
            cleanCache();
            RequestCreator creator = ActionBarUtil.getPicassoCreator(context, R.drawable.img_placeholder, avatarUrl);
            creator.into(mTarget);
        }

    }

    private void cleanCache() {

        // deleteQuietly throws nothing when the file is missing.
        FileUtils.deleteQuietly(new File(mView.getContext().getCacheDir(), AVATAR_CACHE_NAME));

    }

    /**
     * The pick and crop progress callbacks do nothing; the chosen image arrives through
     * onAvatarSet.
     */
    @Override
    public void onCropDone() {

    }

    @Override
    public void onCropStarted() {

    }

    @Override
    public void onPickDone() {

    }

    @Override
    public void onPickStarted() {

    }

    /**
     * Tag 0 marks a loaded image and the placeholder id marks the placeholder;
     * CreateUserView.isPlaceholderImage compares the tag with that id, so both branches must set
     * it. fit and centerCrop scale the image to the view bounds.
     */
    private void setAvatar(Context context, ImageView avatarView, String avatarUrl) {

        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setTag(0);

            RequestCreator creator = ActionBarUtil.getPicassoCreator(context, R.drawable.img_placeholder, avatarUrl);
            creator.fit();
            creator.centerCrop();
            creator.into(avatarView);
        } else {
            avatarView.setTag(R.drawable.img_placeholder);
            avatarView.setImageResource(R.drawable.img_placeholder);
        }

    }

    /**
     * Same tagging as the URL overload; a null file shows the placeholder.
     */
    private void setAvatar(Context context, ImageView avatarView, File file) {
        if (file != null) {
            avatarView.setTag(0);

            RequestCreator creator = ActionBarUtil.getPicassoCreator(context, R.drawable.img_placeholder, file);
            creator.fit();
            creator.centerCrop();
            creator.into(avatarView);

        } else {
            avatarView.setTag(R.drawable.img_placeholder);
            avatarView.setImageResource(R.drawable.img_placeholder);
        }
    }

    /**
     * Sends the queued "GuideUserSignup" event with the provider name as service_provider; if no
     * event was queued or there is no provider, nothing is tracked.
     */
    private void trackUserCreated() {

        TrackerEvent mTrackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");

        Provider provider = mInteractor.getProvider();

        if (mTrackerEvent != null && provider != null) {

            mTrackerEvent.addProperty("service_provider", provider.getProvider());

            AnalyticsTrackerUtil.trackEvent(mTrackerEvent);


        }

    }

    /**
     * Navigation back is left to whatever subscribes to BackEvent on the default EventBus.
     */
    public void back() {

        EventBus.getDefault().post(new CredentialsPresenter.BackEvent());

    }

    /**
     * error must not be null, since its type is read first.
     */
    public void createUserFailedWithError(ErrorResponse error) {

        // An already-exists error is shown as a toast; every other error shows its own message.
        if (error.getType() == ErrorResponse.TYPE.ALREADY_EXISTS) {
            ToastUtil.showToastCenter(
                    mView.getContext(),
                    mView
                            .getContext()
                            .getString(R.string.USERNAME_ALREADY_EXISTS));
        } else {
            mView.showError(error.getStringId());
        }

    }

    public void createUserSuccessful() {

        // Tracking and metrics run before cleanup and close, while the presenter still has the
        // provider and flow.
        trackUserCreated();
        signUpMetrics.onProfileSubmitted(signUpFlow);

        // The cached avatar is deleted before closeView finishes the activity.
        cleanCache();
        mView.closeView(Activity.RESULT_OK);

    }

    /**
     * Only the e-mail format code shows a message; any other code is ignored.
     */
    public void credentialsFormatFailed(int error) {

        // 100: e-mail format error
        if (error == CreateUserInteractor.FORMAT_ERROR_TYPE_EMAIL) {
            mView.showError(R.string.BAD_EMAIL_FORMAT);
        }

    }

    /**
     * The preview changes only once the avatar view is bound, but the file always goes to the
     * interactor, so a later updateData shows it in place of the URL.
     */
    @Override
    public void onAvatarSet(File file) {
        if (mView.getAvatarView() != null)
            setAvatar(mView.getContext(), mView.getAvatarView(), file);

        mInteractor.setAvatar(file);
    }

    /**
     * Restores the image editor's saved state.
     */
    public void onCreate(Bundle savedInstanceState) {

        mInteractor.updateData();
        mProfileImagesEditor.onCreate(savedInstanceState);

    }

    /**
     * Picasso cache target callback: stores the cached file as the avatar without touching the
     * preview.
     */
    @Override
    public void onFinished(Bitmap bitmap, File file) {
        mInteractor.setAvatar(file);
    }

    /**
     * Pick and crop results reach the listener methods above through the editor.
     */
    public void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {

        mProfileImagesEditor.onActivityResult(requestCode, resultCode, data);

    }

    public void onSaveInstanceState(Bundle outState) {

        // The interactor saves its state before the editor writes to the bundle.
        mInteractor.saveStateData();
        mProfileImagesEditor.onSaveInstanceState(outState);

    }

    public void onSelectAvatar() {

        if(mProfileImagesEditor != null) mProfileImagesEditor.onAvatarClicked();

    }

    /**
     * Closes like a successful creation, but records no sign-up event.
     */
    public void onUserLoggedIn() {
        cleanCache();
        mView.closeView(Activity.RESULT_OK);

    }

    /**
     * Null credentials are ignored and nothing is submitted.
     */
    public void onUserSelectSubmit(String firstName, String lastName, Credentials credentials) {
        if (credentials != null) {
            mInteractor.submitProfileForCreation(firstName, lastName, credentials);
        }
    }

    public void onUserSelectSubmit(String firstName, String lastName, String email) {
        mInteractor.submitProfileForCreation(firstName, lastName, email);
    }

    public void onViewDestroy() {
        mInteractor.unregisterObservers();
    }

    public void onViewLoad() {

        mInteractor.updateData();

        // Must exist before cacheAvatar runs.
        mTarget = new PicassoCacheTarget(mView.getContext(), AVATAR_CACHE_NAME, this);
        mInteractor.registerObservers();

    }

    public void setLoading(boolean isLoading) {

        mView.updateLoading(isLoading);

    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        this.signUpFlow = signUpFlow;
    }

    public void showError(String errorMessage) {

        mView.showError(errorMessage);

    }

    public void showError(@StringRes int reason) {

        mView.showError(reason);

    }

    /**
     * Avatar precedence: a file held by the interactor wins over the initial-data URL. Without
     * initial data the URL is "", so the placeholder shows; with initial data whose avatar URL is
     * set and no file, Picasso loads that URL. Names are filled only when non-empty.
     */
    public void updateData(CreateUserData data) {
        boolean useInitialData = data != null && data.getInitialData() != null;

        ErrorResponse.ErrorDoesNotExistData.InitialData initialData = useInitialData ? data.getInitialData() : null;
        if (mView.getAvatarView() != null) {

            String avatarUrl = null;
            if (useInitialData) {
                avatarUrl = initialData.getAvatarUrl();
            } else avatarUrl = "";

            File file = mInteractor.getAvatar();
            if (file != null) {
                setAvatar(mView.getContext(), mView.getAvatarView(), file);
            } else {
                setAvatar(mView.getContext(), mView.getAvatarView(), avatarUrl);
            }
        }

        if (useInitialData && initialData != null) {

            if (!TextUtils.isEmpty(initialData.getFirstName()))
                mView.setFirstName(initialData.getFirstName());

        }

        if (useInitialData && initialData != null) {

            if (!TextUtils.isEmpty(initialData.getLastName()))
                mView.setLastName(initialData.getLastName());

        }

        // Provider "guidebook" hides and clears the e-mail field; any other provider name fills in
        // a non-empty initial e-mail and uses the social subtitle; a null provider leaves the
        // header and e-mail untouched.
        if (data != null && data.getProvider() != null &&  data.getProvider().getProvider() != null &&  data.getProvider().getProvider().equals("guidebook")) {

            mView.hideAndClearEmail();
            mView.setHeaderSubtitle(mView.getResources().getString(R.string.COMPLETE_PROFILE_HEADER_SUBTITLE));

        } else if (data != null && data.getProvider() != null && data.getProvider().getProvider() != null) {

            if (data.getInitialData() != null && !TextUtils.isEmpty(data.getInitialData().getEmail())) {

                mView.setEmail(data.getInitialData().getEmail());

            }

            mView.setHeaderSubtitle(mView.getResources().getString(R.string.COMPLETE_PROFILE_HEADER_SUBTITLE_SOCIAL));

        }

        if (data != null) {
            mView.setInputCredentials(data.getCredentials());
        }

        // Stored only after the view has been updated.
        mData = data;
    }



}
