package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MessageFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * One inbox message: GuideParams extras and the message as "id" (or "m" from an inbox link),
 * shown by MessageFragment with its "mark as unread" menu item.
 */
public class MessageActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
