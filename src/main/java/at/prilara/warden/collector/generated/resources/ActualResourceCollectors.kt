/*
 * Supplies the platform side of the Res index properties, each a map from name to resource that is
 * built lazily on first read. Only the drawable map is filled, by handing a fresh map to the
 * collector function; the string, string-array, plural and font maps stay empty.
 */
package at.prilara.warden.collector.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

internal actual val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
      val map = mutableMapOf<String, DrawableResource>()
      // The collector fills the map in place, so it must run before the map is returned.
      _collectCommonMainDrawable0Resources(map)
      map
    }

internal actual val Res.allStringResources: Map<String, StringResource> by lazy {
      mutableMapOf<String, StringResource>()
    }

internal actual val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
      mutableMapOf<String, StringArrayResource>()
    }

internal actual val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
      mutableMapOf<String, PluralStringResource>()
    }

internal actual val Res.allFontResources: Map<String, FontResource> by lazy {
      mutableMapOf<String, FontResource>()
    }
