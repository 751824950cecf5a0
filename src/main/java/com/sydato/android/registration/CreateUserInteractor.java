/*
 * Creates a user account from the profile data and credentials gathered during sign-up. Pending
 * data arrives as a sticky CreateUserDataImpl event, which updateData consumes into the
 * credentials, provider and profile fields. saveStateData posts those fields back the same way so
 * they can be picked up again. A submit call validates input, builds a CreateUserRequest and runs
 * it through the inner CreateUser task, whose callbacks drive the presenter. The event handlers
 * run only between registerObservers and unregisterObservers.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sydato.android.auth.ThirdPartyAuthCredentials;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.OAuth1Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.CreateUserRequest;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateUserInteractor {

    /**
     * Codes passed to the presenter's credentialsFormatFailed to say which credential failed its
     * format check.
     */
    public static final int FORMAT_ERROR_TYPE_EMAIL         = 100;
    public static final int FORMAT_ERROR_TYPE_PASSWORD      = 200;

    /**
     * Local image file sent with the request. When profile data exists, its avatar URL is kept
     * pointing at this file's path.
     */
    private File mAvatar;
    private Provider mProvider;
    private Credentials mCredentials;
    private ErrorResponse.ErrorDoesNotExistData.InitialData mProfiledata;
    /**
     * Keeps the Picasso download target strongly reachable. Picasso holds targets only weakly, so
     * the load could otherwise be dropped before onBitmapLoaded runs.
     */
    private Target mAvatarTarget;

    private final CreateUserPresenter mPresenter;
    private final AccountApi mApi;
    private final Context mContext;

    public CreateUserInteractor(Context context, CreateUserPresenter presenter) {
        this.mContext = context.getApplicationContext();
        this.mPresenter = presenter;
        this.mApi = ApiUtil.newApi(context.getApplicationContext(), AccountApi.class);
    }

    private void executeCreateUserRequest(CreateUserRequest request) {
        new CreateUser(request).execute(this.mApi);
    }

    /**
     * Fills mAvatar from the profile's avatar URL, but only when no avatar is set yet, so a chosen
     * image is kept. A non-empty path not starting with "http", such as one saveStateData stored,
     * is used as a local file. A URL starting with "http" is downloaded asynchronously, so mAvatar
     * stays null until the bitmap arrives. An empty URL changes nothing.
     */
    private void restoreAvatar() {
        if (mProfiledata != null) {

            final String avatarPath = mProfiledata.getAvatarUrl();

            if (!TextUtils.isEmpty(avatarPath) && !avatarPath.startsWith("http") && mAvatar == null) {
                mAvatar = new File(avatarPath);
            } else if(!TextUtils.isEmpty(avatarPath) && avatarPath.startsWith("http") && mAvatar == null) {

                // Download the remote avatar into a temporary file in the cache directory.
                Target wrapper = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

                        File fileTarget = null;

                        try {

                            // With a null suffix createTempFile uses ".tmp". The file receives a
                            // 100 by 100 centre crop as JPEG at quality 100.
                            fileTarget = File.createTempFile("mAvatar", null, mContext.getCacheDir());

                            FileOutputStream fileOutputStream = new FileOutputStream(fileTarget);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mAvatar = fileTarget;
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };

                RequestCreator creator = Picasso.with(mContext).load(avatarPath);
                creator.centerCrop();
                creator.resize(100, 100);
                mAvatarTarget = wrapper;
                creator.into(wrapper);
            }
        }
    }

    /**
     * Name validation runs first and reports its error through the presenter without sending
     * anything. Avatar and provider are optional, but the request is sent only when mCredentials
     * is set.
     */
    private void submitRequest(String firstName, String lastName) {


        if (!AccountUtil.validateName(mContext, firstName, lastName)) {
            this.mPresenter.showError(AccountUtil.getValidateNameError(mContext, firstName, lastName));
            return;
        }

        CreateUserRequest request = new CreateUserRequest();
        request.setFirstName(firstName);
        request.setLastName(lastName);
        request.setGender("not_specified");
        request.setBundleId(mContext.getPackageName());

        if (mAvatar != null) request.setAvatar(mAvatar);
        if (mProvider != null) request.setProvider(mProvider.getProvider());
        if (mCredentials != null) request.setCredentials(mCredentials.toQuery());
        else return;

        this.executeCreateUserRequest(request);
    }

    /**
     * Only GuidebookCredentials can pass; any other type, or null, gives null. The email is
     * checked only after the password passes, so at most one format error reaches the presenter
     * per call.
     */
    private Credentials validateCredentials(Credentials credentials) {
        Credentials result = null;
        if (credentials instanceof GuidebookCredentials) {
            GuidebookCredentials ebCredentials = (GuidebookCredentials)credentials;
            boolean validPassword = validatePassword(ebCredentials.getPassword());
            boolean validEmail = validPassword && validateEmail(ebCredentials.getEmail());
            if (validPassword && validEmail) {
                result = ebCredentials;
            }
        }
        return result;
    }

    private boolean validatePassword(String password) {
        boolean isValidatePassword = true;
        // The password needs 8 or more characters, at least one letter, at least one character
        // that is neither a letter nor whitespace, and no whitespace. For example, "secret12"
        // passes; "secretpw" fails for lacking a non-letter, and "secret 12" fails for its space.
        if (!password.matches("^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$")) {
            mPresenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_PASSWORD);
            isValidatePassword = false;
        }
        return isValidatePassword;

    }

    private boolean validateEmail(String email) {
        boolean isValidEmail = true;
        if (!AccountUtil.validateEmail(email)) {
            mPresenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_EMAIL);
            isValidEmail = false;
        }
        return isValidEmail;
    }

    public File getAvatar() {
        return mAvatar;
    }

    public Provider getProvider() {
        return mProvider;
    }

    public void onEventMainThread(CredentialsPresenter.NeedCreateUserEvent event) {
        updateData();
    }

    /**
     * Needed for both onEventMainThread handlers to be called.
     */
    public void registerObservers() {
        EventBus.getDefault().register(this);
    }

    /**
     * With the local path stored in the profile, a later restoreAvatar sees a path without "http"
     * and reuses the file instead of downloading again. The sticky post replaces any earlier
     * CreateUserDataImpl, so updateData can read this state back.
     */
    public void saveStateData() {
        if (mAvatar != null && mProfiledata != null) {
            mProfiledata.setAvatarUrl(this.mAvatar.getAbsolutePath());
        }

        CreateUserDataImpl createUserData = new CreateUserDataImpl();
        createUserData.setProvider(this.mProvider);
        createUserData.setData(this.mProfiledata);
        createUserData.setCredentials(this.mCredentials);

        EventBus.getDefault().postSticky(createUserData);
    }

    /**
     * A null avatar clears mAvatar but leaves the profile's avatar URL unchanged.
     */
    public void setAvatar(File avatar) {
        this.mAvatar = avatar;

        if (mAvatar != null && mProfiledata != null) {
            mProfiledata.setAvatarUrl(this.mAvatar.getAbsolutePath());
        }
    }

    public void setCredentials(Credentials credentials) {
        this.mCredentials = credentials;
    }

    /**
     * If a user is already signed in, success is reported at once and nothing is sent. Otherwise
     * pending sticky data is loaded first. Then OAuth1, access-token and third-party credentials
     * are replaced by new ones with the same token data plus the entered email. Other credential
     * types pass through unchanged.
     */
    public void submitProfileForCreation(String firstName, String lastName, String email) {

        if (GlobalsUtil.CURRENT_USER != null) {
            this.mPresenter.createUserSuccessful();
            return;
        }

        this.updateData();

        if (this.mCredentials != null) {
            if (this.mCredentials instanceof OAuth1Credentials) {
                OAuth1Credentials oAuth1Credentials = (OAuth1Credentials)this.mCredentials;
                this.mCredentials = new OAuth1Credentials(
                        oAuth1Credentials.getToken(),
                        oAuth1Credentials.getSecret(),
                        email
                );
            } else if (this.mCredentials instanceof AccessTokenCredentials) {
                AccessTokenCredentials accessTokenCredentials = (AccessTokenCredentials)this.mCredentials;
                this.mCredentials = new AccessTokenCredentials(accessTokenCredentials.getAccessToken(), email);
            } else if (this.mCredentials instanceof ThirdPartyAuthCredentials) {
                ThirdPartyAuthCredentials thirdPartyAuthCredentials = (ThirdPartyAuthCredentials)this.mCredentials;
                this.mCredentials = new ThirdPartyAuthCredentials(thirdPartyAuthCredentials.getAccessToken(), thirdPartyAuthCredentials.getProvider(), email);
            }
        }

        this.submitRequest(firstName, lastName);
    }

    public void unregisterObservers() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * removeStickyEvent both reads and removes the event, so a second call finds nothing and keeps
     * the current fields. When data is present, the avatar is restored and the presenter gets the
     * data to fill the form.
     */
    public void updateData() {

        CreateUserData createUserData = EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);

        if (createUserData != null) {
            this.mCredentials = createUserData.getCredentials();
            this.mProvider = createUserData.getProvider();
            this.mProfiledata = createUserData.getInitialData();
            this.restoreAvatar();
            this.mPresenter.updateData(createUserData);
        }
    }

    /**
     * Fires on every current-user change. It ends loading and reports the sign-in only once a user
     * is actually set.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {

        if (GlobalsUtil.CURRENT_USER != null) {
            mPresenter.setLoading(false);
            mPresenter.onUserLoggedIn();
        }
    }

    /**
     * Path for credentials typed on the form. After the same signed-in check and data refresh, the
     * credentials must pass validateCredentials. A null result stops here; for
     * GuidebookCredentials the presenter has already received the format error.
     */
    public void submitProfileForCreation(String firstName, String lastName, Credentials initialCredentials) {

        if (GlobalsUtil.CURRENT_USER != null) {
            this.mPresenter.createUserSuccessful();
            return;
        }

        this.updateData();
        Credentials credentials = this.validateCredentials(initialCredentials);

        if (credentials == null) {
            return;
        }

        this.setCredentials(credentials);
        this.submitRequest(firstName, lastName);
    }

    /**
     * Runs the request against AccountApi and maps its lifecycle onto the presenter. Loading is
     * set in onStart and cleared on cancel or error.
     */
    private class CreateUser extends ApiRequestAsync<UserSignInResponse> {
        private final CreateUserRequest request;

        private CreateUser(CreateUserRequest request) {
            this.request = request;
        }

        @Override
        protected ApiRequest<UserSignInResponse> getRequest() {
            return request;
        }

        @Override
        protected void onCancel() {
            mPresenter.setLoading(false);
        }

        @Override
        protected void onError(ErrorResponse errorResponse) {
            mPresenter.setLoading(false);

            // Every error reaches the presenter; for email sign-up INVALID_INPUT is also logged.
            if (mCredentials instanceof GuidebookCredentials
                    && errorResponse.getType() == ErrorResponse.TYPE.INVALID_INPUT) {
                LogUtil.e("CreateUserFragment", "Invalid Input.");
            }
            mPresenter.createUserFailedWithError(errorResponse);
        }

        @Override
        protected void onStart() {
            mPresenter.setLoading(true);
        }

        @Override
        protected void onSuccess(UserSignInResponse response) {

            mPresenter.createUserSuccessful();
            AppStateUtil.onUserSignedIn(response.getData(), mContext);
        }
    }

}
