package app.wallpaper.grid

import androidx.annotation.DrawableRes

data class Wallpaper(@DrawableRes val image: Int)
