/*
 * Holds at most one progress dialog: show() dismisses any earlier one first, and each dialog is
 * indeterminate and cannot be cancelled by the user, so dismiss() must be called to close it.
 */
package app.common

import android.app.Activity
import android.app.ProgressDialog

/**
 * One progress dialog for the activity's background tasks.
 */
@Suppress("DEPRECATION")
class ProgressDialogUtils(private val activity: Activity) {
    private var dialog: ProgressDialog? = null

    fun show(message: String) {
        dismiss()
        dialog = ProgressDialog.show(activity, null, message, true, false)
    }

    // Safe when nothing is shown
    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
