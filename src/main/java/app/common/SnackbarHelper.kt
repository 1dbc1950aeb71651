/*
 * Builds a short snackbar on a coordinator layout and restyles it before showing it: a fixed
 * background colour, white centred text, a check icon left of the text and a slide animation.
 */
package app.common

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R

object SnackbarHelper {
    // The green success snackbar with the check icon
    fun show(coordinator: CoordinatorLayout, text: String) {
        val snackbar = Snackbar.make(coordinator, text, Snackbar.LENGTH_SHORT)
        snackbar.view.setBackgroundColor(Color.parseColor("#035106"))
        snackbar.view.findViewById<TextView>(R.id.snackbar_text).apply {
            setTextColor(Color.WHITE)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
            // This padding is in raw pixels, not dp, so the gap beside the icon varies with screen
            // density.
            compoundDrawablePadding = 15
            gravity = Gravity.CENTER
        }
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
        snackbar.show()
    }
}
