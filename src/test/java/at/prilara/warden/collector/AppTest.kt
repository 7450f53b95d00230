/*
 * Runs the app's activity under Robolectric with the Choreographer paused, stepping frames by hand
 * through frames(). It drives the screen through its semantics nodes. The tests check the launcher
 * entry, the warp toggle's toasts and Recomposer state, the link opened by the Compose
 * Multiplatform image, and that the preview and generated resources load. The job numbers in the
 * test names make NAME_ASCENDING run the warp test first, as the class comment requires.
 */
package at.prilara.warden.collector

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.findViewTreeCompositionContext
import at.prilara.warden.collector.generated.resources.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File

// Compose keeps the main thread's first Choreographer, which Robolectric replaces after each test:
// only the first test gets frames once its own have stopped, so the warp test runs first.
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AppTest {
    /**
     * Runs before each test and so before any activity is built, which frames() needs.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Confirms the launcher intent from the manifest names MainActivity before building the
        // activity from that same intent.
        assertEquals(MainActivity::class.java.name, intent?.component?.className)
        // Two frames are stepped so the first composition has run before any test reads the
        // semantics tree.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { frames(2) }
    }

    /** While the star frame loop runs, the window's Recomposer has work pending. */
    private fun MainActivity.recomposerState() = (requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        .findViewTreeCompositionContext() as Recomposer).currentState.value

    @Test
    fun job1to3LauncherStartsTheScreenWhoseButtonTogglesWarp() {
        val activity = launch()
        assertEquals("Warden Collector", activity.applicationInfo.loadLabel(activity.packageManager))
        assertEquals(R.mipmap.ic_launcher, activity.applicationInfo.icon)
        // The order follows the semantics tree walk: the logo's description, the two texts, the
        // button label, then the small image's description.
        assertEquals(listOf("Warden", "Android 35", "Version code 1", "Warp", "Compose Multiplatform"), activity.texts())
        activity.click("Warp")
        frames(90) // past the 1.2 s ease that runs from the start
        assertEquals("Warp engaged", ShadowToast.getTextOfLatestToast())
        // PendingWork while warp is on shows the star animation is still scheduling frames.
        assertEquals(Recomposer.State.PendingWork, activity.recomposerState())
        activity.click("Stop warp")
        // 100 frames of 16 ms make 1.6 s, past the 1.2 s ease, before the loop is expected to have
        // stopped.
        frames(100)
        assertEquals("Warp disengaged", ShadowToast.getTextOfLatestToast())
        // The label flipped back, so the button reads "Warp" again.
        assertTrue("Warp" in activity.texts())
        assertEquals(Recomposer.State.Idle, activity.recomposerState())
    }

    @Test
    fun job4ComposeImageOpensTheComposeMultiplatformSite() {
        val activity = launch()
        activity.click("Compose Multiplatform")
        // Robolectric records started intents without resolving them, so the link is checked with
        // no browser present.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://www.jetbrains.com/compose-multiplatform/"), started.data)
        // The started intent must carry the new-task flag.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun job5and6PreviewAndComposeResourcesRender() {
        // A bare ComponentActivity hosts the preview on its own, apart from MainActivity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppAndroidPreview() } // painterResource throws on a missing resource
        frames(2)
        assertTrue("Android 35" in activity.texts())

        val path = "drawable/warden.png"
        // The path is relative to the working directory the tests run in; the bytes Res returns
        // must equal the source file's.
        assertArrayEquals(File("src/main/resources/composeResources/at.prilara.warden.collector.generated.resources/$path").readBytes(),
            runBlocking { Res.readBytes(path) })
        assertTrue(Res.getUri(path).endsWith(path))
        // Exactly the two drawables the screen uses are generated; all other resource maps must be
        // empty.
        assertEquals(setOf("warden", "compose_multiplatform"), Res.allDrawableResources.keys)
        assertTrue(listOf(Res.allStringResources, Res.allStringArrayResources, Res.allPluralStringResources, Res.allFontResources).all { it.isEmpty() })
    }
}
