/*
 * Builds one fixed dark Material 3 color scheme from WardenPalette and offers a composable wrapper
 * that applies it, so all content inside WardenTheme reads these colors through MaterialTheme.
 */
package at.prilara.warden.collector

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Created once when the file loads and shared by every WardenTheme call. Error reuses the
 * secondary red, so error and secondary elements show the same color.
 */
private val WardenColors: ColorScheme = darkColorScheme(
    primary = WardenPalette.logoCyan,
    onPrimary = Color.White,
    secondary = WardenPalette.red,
    onSecondary = Color(0xFF2A0A06),
    tertiary = WardenPalette.green,
    onTertiary = Color(0xFF04241A),
    background = WardenPalette.background,
    onBackground = WardenPalette.onBackground,
    surface = WardenPalette.surface,
    onSurface = WardenPalette.onBackground,
    surfaceVariant = WardenPalette.surfaceVariant,
    onSurfaceVariant = WardenPalette.onSurfaceVariant,
    error = WardenPalette.red,
    outline = WardenPalette.outline,
)

@Composable
fun WardenTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = WardenColors, content = content)
}
