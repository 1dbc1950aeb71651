/*
 * One settings row: an icon drawable id, a title and a subtitle.
 */
package app.settings

data class SettingItem(val icon: Int, val title: String, val subtitle: String)
