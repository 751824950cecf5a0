package com.sydato.module_common.fragment;

/**
 * A fragment that may consume the activity's back press.
 */
public interface BackEnabledFragment {

    /**
     * @return true when the press was consumed
     */
    boolean onBackPressed();
}
