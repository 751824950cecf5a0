/*
 * Decides whether the role-granted notice is due and records that it was shown, using a private
 * SharedPreferences file keyed by guide and user, then shows the notice as a single text view.
 * Callers check shouldShow and then call start. start marks the pair before launching, so a later
 * shouldShow for the same guide and user returns false.
 */
package com.sydato.android.session_verification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Tells a user who was just made an attendance manager of a guide what the role allows; shown
 * once per guide and user.
 */
public class AttendanceManagerRoleGrantedActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "attendance_manager_role";

    /**
     * The product identifier and user id joined by a slash, e.g. product "abc" and user 42 give
     * "abc/42".
     */
    private static String key(Guide guide, User user) {
        return guide.getProductIdentifier() + "/" + user.getId();
    }

    public static boolean shouldShow(Context context, Guide guide, User user) {
        // A null guide or user gives false without reading preferences; a key never written reads
        // as false, so the notice is due.
        return guide != null && user != null
                && !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key(guide, user), false);
    }

    public static void start(Context context, Guide guide, User user) {
        // apply updates the in-memory preferences at once, so a shouldShow right after this
        // already returns false.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key(guide, user), true).apply();
        Intent intent = new Intent(context, AttendanceManagerRoleGrantedActivity.class);
        new GuideParams(guide.getGuideId()).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.ATTENDANCE_MANAGER_ROLE_GRANTED);
        setContentView(text);
    }
}
