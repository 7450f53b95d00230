/*
 * Provides the Android Platform, named by SDK level, as the actual factory's result.
 */
package at.prilara.warden.collector

class AndroidPlatform : Platform {
    override val name: String = "Android ${android.os.Build.VERSION.SDK_INT}"
}

actual fun getPlatform(): Platform = AndroidPlatform()
