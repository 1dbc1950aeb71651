package app.settings

import androidx.annotation.DrawableRes

data class SettingItem(@DrawableRes val icon: Int, val title: String, val subtitle: String)
