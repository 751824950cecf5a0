/*
 * Shows one attendee's public profile: name, avatar, blurred cover image, job details, contact
 * info and actions for connecting, messaging and removing a connection. The constructor needs an
 * ObservableActivity context, and onFinishInflate must run before refresh because it looks up
 * every child view. refresh(user) stores the user and starts an asynchronous networking fetch with
 * this view as listener. onNetworkingDataFetched swaps in a matching invitation or connection
 * record, then refreshContent fills the child views. removeConnection asks for confirmation and
 * calls the API; the shared removingConnection field tells the response callback which connection
 * to update in the cache and broadcast.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.InboundActionView;
import com.sydato.attendees.NetworkingApi;
import com.sydato.attendees.R;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.models.AppProfile;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicProfileView extends RelativeLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    private ImageView avatar;
    private TextView name;
    private ImageView coverImage;
    private TextView title;
    private TextView company;
    private CalloutView calloutView;
    private NotConnectedTextView notConnectedView;
    private SendMessageButtonView sendMessageButton;
    private PublicProfileOutboundActionView publicProfileOutboundActionView;
    private InboundActionView publicProfileInboundActionView;
    private View removeConnectionButton;
    private TextView socialContainer;
    private View loadingOverlay;
    private View loadingOverlayOpaque;
    private PublicProfileContactInfoView contactInfoView;
    private View userInfoUnavailable;
    private View jobContainer;
    private View titleContanier;
    private View companyContainer;
    private boolean messagingAllowed = true;
    private NetworkingApi api;

    private final ObservableActivity activity;

    private ConnectionCache connectionCache;

    private User user;

    private AttendeeConnection removingConnection;

    /**
     * Handles the remove-connection request; it reads removingConnection, which the dialog's
     * positive button sets just before enqueueing, and hides the loading overlay on every outcome.
     */
    private Callback<ResponseBody> removeConnectionCallback = new Callback<ResponseBody>() {

        @Override
        public void onFailure(final Call call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }

        @Override
        public void onResponse(final Call call, Response response) {
            // Non-2xx responses arrive in onResponse rather than onFailure, so they get the same
            // error toast here.
            if (response.isSuccessful()) {
                if (removingConnection != null) {
                    final AttendeeConnection connection = removingConnection;
                    // The cache exists only when a user was signed in at construction, hence the
                    // null check.
                    if (connectionCache != null) {
                        connectionCache.removeConnection(connection.getConnectionId());
                    }
                    // The status is set to NONE locally and the event is posted so EventBus
                    // subscribers can update their copy of this connection.
                    connection.setConnectionStatus(AttendeeConnection.ConnectionStatus.NONE);
                    EventBus.getDefault().post(new ConnectionChangedEvent(connection));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
            setLoading(false);
        }

    };

    public PublicProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor has no activity, so registration and networking setup are skipped and
        // those fields stay null.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // view is always created with an activity as a context
        activity = (ObservableActivity) context;
        // Registered here and unregistered in onDetachedFromWindow.
        activity.activityObservable.register(activityObserver);

        // Stays false until the first fetch completes; refreshContent recomputes it each time.
        messagingAllowed = false;
        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        User currentUser = GlobalsUtil.CURRENT_USER;

        if (currentUser != null) {
            connectionCache = new ConnectionCache(context, currentUser.getIdLegacy());
        }
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
        }
    };

    /**
     * Both users must be non-null, and they match on getId.
     */
    private boolean isCurrentUser(User user) {
        User currentUser = GlobalsUtil.CURRENT_USER;
        return currentUser != null && user != null && currentUser.getId() == user.getId();
    }

    /**
     * Runs after each networking fetch and does nothing while no user has been set.
     */
    private void refreshContent() {
        if (user != null) {
            setView(user);

            boolean isCurrentUser = isCurrentUser(user);

            if (isCurrentUser) {
                publicProfileOutboundActionView.setVisibility(View.GONE);
                publicProfileInboundActionView.setVisibility(View.GONE);

            } else {
                // Only an AttendeeConnection whose status is ACTIVE enables messaging; any other
                // status, or a plain User, disables it.
                if (user instanceof AttendeeConnection) {
                    AttendeeConnection connection = (AttendeeConnection) this.user;
                    messagingAllowed = connection.getConnectionStatus() == AttendeeConnection.ConnectionStatus.ACTIVE;
                } else {
                    messagingAllowed = false;
                }

                publicProfileOutboundActionView.refresh(user);
                publicProfileInboundActionView.refresh(user);
                notConnectedView.setContent(user);
            }

            // The not-connected text is hidden on the signed-in user's own profile.
            notConnectedView.setVisibility(isCurrentUser ? GONE : VISIBLE);

            sendMessageButton.refresh(user);
            // The guide id decides which chat context the button's link carries.
            sendMessageButton.setGuideId(GlobalsUtil.GUIDE_ID);
            setMessagingAction(messagingAllowed);

            userInfoUnavailable.setVisibility(View.GONE);

            contactInfoView.setContent(user, isCurrentUser(user));
            calloutView.setContent(user, isCurrentUser(user));

            // Rebuilds the options menu so its items can reflect the newly shown user.
            activity.invalidateOptionsMenu();

            // The opaque overlay is hidden only once content has been filled in.
            loadingOverlayOpaque.setVisibility(GONE);
        }
    }

    private void setAvatar(User user) {
        ActionBarUtil.setAvatar(this.getContext(), avatar, user.getAvatar(), user.getFirstName());
    }

    /**
     * The blurred avatar is loaded over a color derived from the first name, so the cover still
     * shows that color when there is no avatar URL or while the image loads.
     */
    private void setCoverImage(User user) {
        String avatarUrl = user.getAvatar();
        int coverImageBackgroundColor = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());

        coverImage.setBackgroundColor(coverImageBackgroundColor);

        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = ActionBarUtil.addHttpToUrl(avatarUrl, getContext());

            RequestCreator requestCreator = Picasso.with(getContext()).load(avatarUrl);
            requestCreator.transform(new BlurTransformation(getContext()));
            requestCreator.into(coverImage);
        }
    }

    /**
     * Title and company rows collapse separately when null or empty, and the whole job block hides
     * only when both are missing; e.g. title "Engineer" with company "" shows the title row, hides
     * the company row and keeps the block visible.
     */
    private void setJobInfo(User user) {
        String jobTitle = null;
        String jobCompany = null;

        AppProfile appProfile = user.getAppProfile();

        if (appProfile != null) {
            jobTitle = user.getAppProfile().getPosition();
            jobCompany = user.getAppProfile().getCompany();
        }


        title.setText(jobTitle);
        company.setText(jobCompany);

        boolean hasCompany = jobCompany != null && !jobCompany.isEmpty();
        boolean hasJobTitle = jobTitle != null && !jobTitle.isEmpty();

        int companyVisible =  hasCompany  ? VISIBLE : GONE;
        int titleVisible = hasJobTitle ? VISIBLE : GONE;
        companyContainer.setVisibility(companyVisible);

        titleContanier.setVisibility(titleVisible);

        jobContainer.setVisibility(hasCompany || hasJobTitle ? VISIBLE : GONE);
    }

    /**
     * The same loadingOverlay is handed to both action views in onFinishInflate, so they toggle
     * this overlay too.
     */
    private void setLoading(boolean isLoading) {
        loadingOverlay.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * On the user's own profile the button stays hidden whatever isEnabled says.
     */
    private void setMessagingAction(boolean isEnabled) {
        boolean shouldShowSendMessage = !isCurrentUser(user) && isEnabled;

        sendMessageButton.setVisibility(shouldShowSendMessage ? View.VISIBLE : View.GONE);
    }

    private void setView(User user) {
        name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        setAvatar(user);
        setCoverImage(user);
        setJobInfo(user);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Balances the registration in the constructor and resets the social container's top margin;
     * the cast expects LinearLayout layout params.
     */
    @Override protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) socialContainer.getLayoutParams();
        layoutParams.topMargin = 0;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every child reference used by refreshContent and setView is resolved here.
        avatar = (ImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        loadingOverlay = findViewById(R.id.loadingOverlayPublicProfileView);
        loadingOverlayOpaque = findViewById(R.id.loadingOverlayPublicProfileViewOpaque);
        calloutView = (CalloutView) findViewById(R.id.calloutView);
        notConnectedView = (NotConnectedTextView) findViewById(R.id.notConnectedView);
        sendMessageButton = (SendMessageButtonView) findViewById(R.id.sendMessageButtonView);
        socialContainer = (TextView) findViewById(R.id.socialContainer);
        contactInfoView = (PublicProfileContactInfoView) findViewById(R.id.contactInfo);
        userInfoUnavailable = findViewById(R.id.emptyUserInfo);
        publicProfileOutboundActionView = (PublicProfileOutboundActionView) findViewById(R.id.publicProfileOutboundActionView);
        // Both action views share this view's loading overlay.
        publicProfileOutboundActionView.setLoadingView(loadingOverlay);
        publicProfileInboundActionView = (InboundActionView) findViewById(R.id.publicProfileInboundActionView);
        publicProfileInboundActionView.setLoadingView(loadingOverlay);
        removeConnectionButton = findViewById(R.id.removeConnectionAction);
        removeConnectionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeConnection();
            }

        });

        jobContainer = findViewById(R.id.jobContainer);
        titleContanier = findViewById(R.id.titleContainer);
        title = (TextView) findViewById(R.id.jobTitle);
        companyContainer = findViewById(R.id.companyContainer);
        company = (TextView) findViewById(R.id.jobCompany);

        // Connections made from either action view are tagged with the same method label.
        publicProfileInboundActionView.setConnectionMethod("profile_view");
        publicProfileOutboundActionView.setConnectionMethod("profile_view");
    }

    @Override
    public void onNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult response) {
        // Looks up the shown user's legacy id among the fetched connections and invitations.
        User connectionUser = NetworkingUtil.getConnectionUser(response.getConnections(), user.getIdLegacy());
        User invitationUser = NetworkingUtil.getInvitationUser(response.getInvitations(), user.getIdLegacy());

        // Invitation has precedence over connection
        if (invitationUser != null) {
            user = invitationUser;
        } else if (connectionUser != null) {
            user = connectionUser;
        }

        // If neither list contains the user, the existing user object is displayed unchanged.
        refreshContent();
    }

    /**
     * A null user is ignored and the previous one stays; the fetch runs asynchronously and reports
     * back through onNetworkingDataFetched.
     */
    public void refresh(User user) {
        if (user != null) {
            this.user = user;
            new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE, this).execute();
        }
    }

    public void removeConnection() {
        if (user != null && user instanceof AttendeeConnection) {
            final AttendeeConnection connection = (AttendeeConnection) user;
            // A null status is treated as NONE, so the check below rejects it.
            AttendeeConnection.ConnectionStatus connectionStatus = connection.getConnectionStatus() != null ? connection.getConnectionStatus() : AttendeeConnection.ConnectionStatus.NONE;

            // Only an active connection can be removed, and only when session data is present
            if (TextUtils.isEmpty(BaseSessionState.getInstance().getData()) || !connectionStatus.equals(AttendeeConnection.ConnectionStatus.ACTIVE)) {
                return;
            }

            // The connection and its id are captured now, so a confirmed removal targets this
            // connection even if refresh replaces user while the dialog is open.
            final long connectionId = connection.getConnectionId();
            new AlertDialog.Builder(getContext())
                .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                .setPositiveButton(getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The overlay is shown and removingConnection is recorded before the
                        // request is enqueued, so the callback finds it.
                        setLoading(true);
                        removingConnection = connection;
                        api.removeConnection(connectionId).enqueue(removeConnectionCallback);
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling hides the overlay and closes the dialog without sending a
                        // request.
                        setLoading(false);
                        dialog.cancel();
                    }
                })
                    .show();
            }
        }

}
