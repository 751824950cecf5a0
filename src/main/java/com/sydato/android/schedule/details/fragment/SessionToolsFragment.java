/*
 * Fragment that shows a single button, which launches AttendanceVerificationActivity for one
 * session. newInstance stores the guide and session ids in the arguments bundle, and the click
 * handler reads them back to build the intent. The fragment must therefore be created through
 * newInstance, or getArguments() is null when the button is tapped.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.session_verification.AttendanceVerificationActivity;
import com.sydato.module_common.GuideParams;

/**
 * The attendance manager's tab of a session: opens the attendance verification of the session.
 */
public class SessionToolsFragment extends Fragment {

    private static final String KEY_GUIDE_ID = "guide_id";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * A missing key would read back as 0 from getLong, so both ids are always written here.
     */
    public static SessionToolsFragment newInstance(long guideId, long sessionId) {
        SessionToolsFragment fragment = new SessionToolsFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_GUIDE_ID, guideId);
        args.putLong(KEY_SESSION_ID, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button is the whole view: no layout is inflated and container is not used.
        Button verify = new Button(getActivity());
        verify.setText(R.string.VERIFY_ATTENDANCE);
        verify.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AttendanceVerificationActivity.class);
            new GuideParams(getArguments().getLong(KEY_GUIDE_ID)).setAsExtras(intent);
            // The session id goes out as a string extra under "id", next to the guide id that
            // GuideParams sets.
            intent.putExtra("id", String.valueOf(getArguments().getLong(KEY_SESSION_ID)));
            startActivity(intent);
        });
        return verify;
    }
}
