package com.sydato.android.session_verification.util

import android.app.Activity
import android.app.AlertDialog

import com.sydato.android.R
import com.sydato.persistence.guideset.guide.Guide

/**
 * Tells the user that their attendance-manager role in the guide was taken away; onDismiss runs
 * when the dialog closes.
 */
class GuidePermissionRevokedDialogBuilder(private val activity: Activity, private val guide: Guide?, private val onDismiss: () -> Unit?) {

    fun show() {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.ATTENDANCE_MANAGER_ROLE_REVOKED, guide?.name ?: ""))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }
}
