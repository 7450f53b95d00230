package at.prilara.warden.collector

import androidx.compose.runtime.Composable

/**
 * Small per-platform services the shared UI needs — opening a URL, showing a
 * toast and reading the app's version code — kept behind one interface.
 */
interface PlatformActions {
    /**
     * Hands the URL to whatever the platform uses to open links; the shared code does not check or
     * parse it.
     */
    fun openUrl(url: String)

    /** Short transient message. */
    fun toast(message: String)

    /** This app's version code. */
    val appVersionCode: Long
}

/** Remembers the [PlatformActions] implementation for the current platform. */
@Composable
expect fun rememberPlatformActions(): PlatformActions
