/*
 * Shows a one-button alert with the given title and message; OK has a null listener, so tapping it
 * only closes the dialog.
 */
package app.common

import android.app.Activity
import androidx.appcompat.app.AlertDialog

class NovaNoteAlert(private val activity: Activity) {
    fun showAlert(title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
