/*
 * Every entry point builds an intent with the target space uid, and makeIntent also copies the
 * guide's GuideParams extras. onCreate looks the space up by that uid to label the screen, and the
 * button starts SSOLoginActivity under REQUEST_LOGIN. onActivityResult acts only on an OK result
 * for that request: it sets the current space, sets the result and reopens the guide link. A
 * cancelled log-in leaves this screen open so the user can try again.
 */
package com.sydato.android.spaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

/**
 * The way into a gated SSO space: the space's name and a log-in button that starts the space's web
 * log-in (SSOLoginActivity). After a log-in the space becomes the current one, the result is OK
 * and, when a guide was asked for, its link opens again (the SSO gate then lets it through).
 */
public class SSOLoginSplashActivity extends AppCompatActivity {

    private static final int REQUEST_LOGIN = 1;
    private static final String EXTRA_SPACE_UID = "ssoSpaceUid";

    public static Intent makeIntent(Context context, GuideParams guideParams) {
        Intent intent = new Intent(context, SSOLoginSplashActivity.class);
        guideParams.setAsExtras(intent);
        // GuideParams without a space uid fall back to whichever space is current when the intent
        // is built.
        String spaceUid = guideParams.getSpaceUid() != null ? guideParams.getSpaceUid() : currentSpaceUid();
        return intent.putExtra(EXTRA_SPACE_UID, spaceUid);
    }

    public static void startCurrentSpace(Context context) {
        context.startActivity(makeCurrentSpaceIntent(context));
    }

    public static void startForResultCurrentSpace(Activity activity, int requestCode) {
        activity.startActivityForResult(makeCurrentSpaceIntent(activity), requestCode);
    }

    private static Intent makeCurrentSpaceIntent(Context context) {
        return new Intent(context, SSOLoginSplashActivity.class).putExtra(EXTRA_SPACE_UID, currentSpaceUid());
    }

    private static String currentSpaceUid() {
        return SpacesManager.get().getCurrentSpace().getUid();
    }

    private String spaceUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login_splash);
        // Kept in a field so the button's listener and onActivityResult use the same uid that
        // labelled the screen.
        spaceUid = getIntent().getStringExtra(EXTRA_SPACE_UID);
        Space space = SpacesManager.get().getSpace(spaceUid);
        // The button names the SSO display name when it is non-empty, otherwise the space name.
        String loginName = TextUtils.isEmpty(space.getSsoLoginDisplayName()) ? space.getName() : space.getSsoLoginDisplayName();
        ((TextView) findViewById(R.id.title)).setText(space.getName());
        Button login = findViewById(R.id.login);
        login.setText(getString(R.string.SSO_LOG_IN, loginName));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(SSOLoginActivity.makeIntent(SSOLoginSplashActivity.this, spaceUid), REQUEST_LOGIN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, or a non-OK result, returns without setting a result or finishing.
        if (requestCode != REQUEST_LOGIN || resultCode != RESULT_OK) {
            return;
        }
        // The space is made current before the guide link below is launched.
        SpacesManager.get().setCurrentSpace(spaceUid);
        setResult(RESULT_OK);
        // Only intents built by makeIntent carry guide extras; the current-space entry points
        // finish without opening a link.
        if (GuideParams.containsGuide(getIntent().getExtras())) {
            int guideId = new GuideParams(getIntent().getExtras()).getGuideId();
            UriLauncher.launch("gb://space/" + spaceUid + "/guide/" + guideId, this);
        }
        // Reached only after an OK log-in, so a caller of startForResultCurrentSpace receives
        // RESULT_OK.
        finish();
    }
}
