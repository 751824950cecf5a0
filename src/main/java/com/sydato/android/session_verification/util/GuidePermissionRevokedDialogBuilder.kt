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

    companion object {
        /** Guides (product identifiers) whose revocation the user was already told of. */
        private val toldRevoked = mutableSetOf<String>()

        /** The role was granted (again): its next revocation is told anew. */
        @JvmStatic
        fun permissionGranted(guideIdentifier: String?) {
            synchronized(toldRevoked) { toldRevoked.remove(guideIdentifier) }
        }
    }

    /** Shown once per revocation: again only after permissionGranted for the guide. */
    fun show() {
        val identifier = guide?.productIdentifier
        if (identifier != null && !synchronized(toldRevoked) { toldRevoked.add(identifier) }) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.ATTENDANCE_MANAGER_ROLE_REVOKED, guide?.name ?: ""))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }
}
