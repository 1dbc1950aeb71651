/*
 * Callback that receives the adapter position of a tapped settings row.
 */
package app.listener

interface SettingsItemListener {
    fun onItemClick(position: Int)
}
