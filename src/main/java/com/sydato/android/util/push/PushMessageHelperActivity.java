/*
 * Activity started by a notification tap that decides where the tap leads. onCreate reads a legacy
 * notification, a current notification or a bare gb URL from the extras into fields. It then
 * either opens the content at once or first sends a gated SSO user without a session to login,
 * resuming in onActivityResult after a successful login. Routing tries GbUrlLauncher first, falls
 * back to UriLauncher, and then finishes this activity.
 */
package com.sydato.android.util.push;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.router.UriLauncher;

public class PushMessageHelperActivity extends ObservableActivity {

	private static final int LOGIN_REQUEST_CODE = 11;

	public static final String KEY_PUSH_NOTIFICATION_LEGACY = "push_notification_legacy";
	public static final String KEY_PUSH_NOTIFICATION = "push_notification";
	public static final String KEY_GBURL = "gburl";
	private PushNotificationLegacy pushNotificationLegacy;
	private PushNotification pushNotification;

	private String gbUrl = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login for this request code continues, using the notification fields
		// set in onCreate.
		if (resultCode == RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
			launchNotificationContent();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();

			// At most one notification parcel is kept, and the legacy one wins when both are
			// present; the URL extra is read on its own.
			if (bundle.containsKey(KEY_PUSH_NOTIFICATION_LEGACY)) {
				pushNotificationLegacy = (PushNotificationLegacy) getIntent().getExtras().getParcelable(KEY_PUSH_NOTIFICATION_LEGACY);
			} else if (bundle.containsKey(KEY_PUSH_NOTIFICATION)) {
				pushNotification = (PushNotification) getIntent().getExtras().getParcelable(KEY_PUSH_NOTIFICATION);
			}

			if (bundle.containsKey(KEY_GBURL)) {
				gbUrl = bundle.getString(KEY_GBURL);
			}
		}

		if (isSSOUserAndNotLoggedIn()) {
			SSOLoginSplashActivity.startForResultCurrentSpace(this, LOGIN_REQUEST_CODE);
		} else {
			launchNotificationContent();
		}
	}

	private boolean isSSOUserAndNotLoggedIn() {
		return AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn();
	}

	private void launchNotificationContent() {
		// Sources are tried in the order legacy, current, bare URL; when none is present, nothing
		// is launched.
		if (pushNotificationLegacy != null) {
			launchNotificationContent(pushNotificationLegacy.getGbUrl(), pushNotificationLegacy.getGuideId());
		} else if (pushNotification != null) {
			String gbUrl = null;
			// -1 marks an unknown guide and is passed on to the routed intent when no guide can be
			// resolved.
			int guideId = -1;

			if (pushNotification.getData() != null) {
				gbUrl = pushNotification.getData().getGbUrl();
				guideId = pushNotification.getData().getGuideId();

				// Search for guide based on gbUrl as a back up in case we don't receive guideId.
				if (guideId == -1) {
					// Only guides already downloaded are found here, so a URL naming a guide that
					// is not on the device leaves guideId at -1.
					Integer urlGuideId = GuideUtil.getGuideIdFromGbUrl(gbUrl);
					Guide guide = urlGuideId != null ? GuideSet.get().getDownloadedWithId(urlGuideId) : null;
					if (guide != null) {
						guideId = guide.getGuideId();
					}
				}
			}

			launchNotificationContent(gbUrl, guideId);
		} else if (gbUrl != null && !gbUrl.isEmpty()) {
			launchNotificationContent(gbUrl, -1);
		}
	}

	private void launchNotificationContent(String gbUrl, int guideId) {
		Intent intent;

		try {
			if (GbUrlLauncher.matchingLauncherExists(gbUrl)) {
				GbUrlLauncher.launch(PushMessageHelperActivity.this, gbUrl);
				PushMessageHelperActivity.this.finish();
			} else {
				intent = UriLauncher.getIntent(gbUrl, PushMessageHelperActivity.this);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("guideId", guideId);

				startActivity(intent);
				PushMessageHelperActivity.this.finish();
			}

		} catch (UriLauncher.LauncherNotFoundException e) {
			Crashlytics.logException(e);
			// An unroutable URL finishes this invisible activity instead of leaving it
			// open.
			PushMessageHelperActivity.this.finish();

		}
	}
}
