package at.prilara.warden.collector

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Lets the IDE preview render the shared App without launching the activity.
 */
@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
