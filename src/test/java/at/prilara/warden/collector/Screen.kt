package at.prilara.warden.collector

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs [n] frames of 16 ms; the Choreographer is to be paused before the activity is built. */
fun frames(n: Int) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

/** Each semantics node of the Compose content with its texts and content descriptions. */
fun Activity.nodes(): List<Pair<SemanticsNode, List<String>>> {
    fun views(v: View): List<View> = listOf(v) + (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } }.orEmpty()
    fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
    val root = views(window.decorView).filterIsInstance<RootForTest>().first()
    return walk(root.semanticsOwner.rootSemanticsNode).map { n ->
        n to n.config.getOrElse(SemanticsProperties.Text) { listOf() }.map { it.text } +
            n.config.getOrElse(SemanticsProperties.ContentDescription) { listOf() }
    }
}

fun Activity.texts() = nodes().flatMap { it.second }

fun Activity.click(label: String) = nodes().first { label in it.second }.first.config[SemanticsActions.OnClick].action!!()
