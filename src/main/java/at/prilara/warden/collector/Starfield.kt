/*
 * Draws an animated starfield by moving stars through normalized 3D space and projecting them onto
 * a Canvas. An animated speed drives a per-frame loop that pulls stars toward the viewer, respawns
 * them at the far plane and bumps a tick so the Canvas redraws.
 */
package at.prilara.warden.collector

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.random.Random

private class Star(var x: Float, var y: Float, var z: Float) {
    /**
     * Depth before the latest step, used as the tail end of a warp streak.
     */
    var pz = z
    fun respawn(rng: Random) {
        x = rng.nextFloat() * 2f - 1f
        y = rng.nextFloat() * 2f - 1f
        z = 1f
        pz = z
    }
}

private const val STAR_COUNT = 260

/**
 * "Space" backdrop for a screen. Stars fly outward from the centre when [warp] is
 * true, then ease back to rest. Colors are overridable.
 */
@Composable
fun StarfieldBackground(
    warp: Boolean,
    modifier: Modifier = Modifier,
    starColor: Color = Color(0xFFDFF6FF),
    streakColor: Color = Color(0xFF9CE9FF),
) {
    val stars = remember {
        // Fixed seed: the same initial layout every time.
        val rng = Random(42)
        List(STAR_COUNT) {
            Star(rng.nextFloat() * 2f - 1f, rng.nextFloat() * 2f - 1f, 0.1f + rng.nextFloat() * 0.9f)
        }
    }
    // Animate the warp intensity instead of snapping: 0 = calm drift, 1 = warp.
    val speed = remember { Animatable(0f) }
    LaunchedEffect(warp) {
        speed.animateTo(if (warp) 1f else 0f, tween(if (warp) 650 else 1200, easing = FastOutSlowInEasing))
    }
    // Read by the Canvas so it re-draws each frame.
    val tick = remember { mutableIntStateOf(0) }

    // Keeps the frame loop alive while speed decays after warp ends; once it falls to 0.001 the
    // key flips and the loop is cancelled.
    val animating = warp || speed.value > 0.001f
    LaunchedEffect(animating) {
        if (!animating) return@LaunchedEffect
        val rng = Random(7)
        var last = 0L
        while (true) {
            withFrameNanos { now ->
                val dt =
                    if (last == 0L) 0f else ((now - last) / 1_000_000_000f).coerceAtMost(0.05f)
                last = now
                val s = speed.value
                for (star in stars) {
                    star.pz = star.z
                    star.z -= s * dt * 1.1f
                    // Recycling before z reaches zero keeps x/z finite in the projection.
                    if (star.z <= 0.02f) star.respawn(rng)
                }
                tick.intValue++
            }
        }
    }

    Canvas(modifier = modifier) {
        tick.intValue // observe per-frame updates
        val s = speed.value
        val cx = size.width / 2f
        val cy = size.height / 2f
        val fl = size.minDimension * 0.75f
        for (star in stars) {
            // Perspective divide: on a 400 px square fl is 300, so x 0.2 at z 0.5 lands at 200 +
            // 0.4 × 300 = 320.
            val px = cx + (star.x / star.z) * fl
            val py = cy + (star.y / star.z) * fl
            if (px < 0f || px > size.width || py < 0f || py > size.height) continue
            val near = (1f - star.z).coerceIn(0f, 1f)
            // Above this speed each star is a streak from its previous to current position;
            // slower, a dot.
            if (s > 0.06f) {
                val ppx = cx + (star.x / star.pz) * fl
                val ppy = cy + (star.y / star.pz) * fl
                drawLine(
                    streakColor.copy(alpha = ((0.55f + near * 0.45f) * (0.65f + s * 0.35f)).coerceAtMost(1f)),
                    Offset(ppx, ppy), Offset(px, py), strokeWidth = 2f + near * 3f,
                )
            } else {
                drawCircle(
                    starColor.copy(alpha = 0.2f + near * 0.7f),
                    radius = 1.2f + near * 3.4f,
                    center = Offset(px, py),
                )
            }
        }
    }
}
