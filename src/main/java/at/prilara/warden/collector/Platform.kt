/*
 * Declares a named-platform interface and the factory each target must implement with actual.
 */
package at.prilara.warden.collector

interface Platform {
    val name: String
}

expect fun getPlatform(): Platform
