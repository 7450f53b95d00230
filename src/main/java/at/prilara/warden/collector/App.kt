/*
 * Lays out the screen inside WardenTheme: a starfield fills the surface, and a centred column of
 * logo, platform name, version code, warp button and a small Compose Multiplatform image sits on
 * top. A single remembered warp flag drives both the starfield and the button label. The button
 * flips that flag and then reports the new state by toast. Version code, toast and link opening
 * all come through the actions object from rememberPlatformActions.
 */
package at.prilara.warden.collector

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.prilara.warden.collector.generated.resources.Res
import at.prilara.warden.collector.generated.resources.compose_multiplatform
import at.prilara.warden.collector.generated.resources.warden
import org.jetbrains.compose.resources.painterResource

/**
 * The main screen: logo, platform and version over a starfield that one button sends into warp.
 */
@Composable
fun App() {
    WardenTheme {
        // remember keeps the flag across recompositions; without it every recomposition would
        // reset warp to false.
        var warp by remember { mutableStateOf(false) }
        val actions = rememberPlatformActions()
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // Declared before the column, so the column paints over the stars inside the Surface.
            StarfieldBackground(warp, Modifier.fillMaxSize())
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(painterResource(Res.drawable.warden), "Warden", Modifier.size(120.dp))
                Text(getPlatform().name)
                Text("Version code ${actions.appVersionCode}")
                // The toast text is chosen after the flip, so it names the new state: pressing
                // while warp is off shows "Warp engaged" and relabels the button "Stop warp".
                Button(onClick = {
                    warp = !warp
                    actions.toast(if (warp) "Warp engaged" else "Warp disengaged")
                }) { Text(if (warp) "Stop warp" else "Warp") }
                // Tapping this image hands the site address to the platform's openUrl; the image
                // has no other role on the screen.
                Image(
                    painterResource(Res.drawable.compose_multiplatform), "Compose Multiplatform",
                    Modifier.size(48.dp).clickable { actions.openUrl("https://www.jetbrains.com/compose-multiplatform/") },
                )
            }
        }
    }
}
