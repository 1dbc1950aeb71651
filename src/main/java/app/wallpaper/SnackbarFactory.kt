/*
 * Makes a snackbar on parent with the given duration and no styling; a null message is shown as
 * the text "null", because toString is called on it.
 */
package app.wallpaper

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarFactory {
    /**
     * The snackbar with the message's text on view, left for the caller to style. viewName and
     * messageName name the two arguments; parent is the view the snackbar is made on.
     */
    fun create(message: String?, view: View, viewName: String, messageName: String, parent: View, duration: Int): Snackbar =
        Snackbar.make(parent, message.toString(), duration)
}
