package co.soltanix.memelly.app.util

import android.content.Context

object ResourcesUtil {

    private const val FONTS_FOLDER = "fonts"

    /**
     * Asset paths of the font files shipped under assets/fonts, in name order.
     */
    fun loadFonts(context: Context): List<String> =
        context.assets.list(FONTS_FOLDER).orEmpty().sorted().map { "$FONTS_FOLDER/$it" }
}
