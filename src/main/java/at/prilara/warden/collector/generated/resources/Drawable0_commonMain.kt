/*
 * Declares drawable resources as lazily created properties on Res.drawable and registers them by
 * short name into a map the caller supplies. Each resource has one item with no qualifiers and a
 * path under the MD prefix.
 */
package at.prilara.warden.collector.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * This is the same prefix that Res.readBytes and Res.getUri add to relative paths.
 */
private const val MD: String = "composeResources/at.prilara.warden.collector.generated.resources/"
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy { 
      DrawableResource(
        "drawable:compose_multiplatform", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
        )
      )
    }

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.drawable.warden: DrawableResource by lazy { 
      DrawableResource(
        "drawable:warden", setOf(
          org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/warden.png", -1, -1),
        )
      )
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys leave out the "drawable:" part of each resource id, so lookups use the bare name.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("warden", Res.drawable.warden)
}
