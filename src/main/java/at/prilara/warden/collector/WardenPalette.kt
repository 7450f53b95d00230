package at.prilara.warden.collector

import androidx.compose.ui.graphics.Color

/**
 * The colours WardenTheme builds its dark scheme from: deep space blues behind cyan stars.
 */
object WardenPalette {
    val logoCyan = Color(0xFF1FA9C9)
    val red = Color(0xFFFF8A7A)
    val green = Color(0xFF5FE0B0)
    val background = Color(0xFF060B18)
    val onBackground = Color(0xFFE6F4FF)
    val surface = Color(0xFF0D1628)
    val surfaceVariant = Color(0xFF1A2740)
    val onSurfaceVariant = Color(0xFFB4C6DC)
    val outline = Color(0xFF4C6080)
}
