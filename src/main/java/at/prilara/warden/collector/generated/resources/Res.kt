/*
 * readBytes and getUri add the shared resource directory to a relative path before calling the
 * Compose resources library. The nested objects are receivers for the per-kind resource
 * properties.
 */
package at.prilara.warden.collector.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class)
internal object Res {
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/at.prilara.warden.collector.generated.resources/" + path)

  fun getUri(path: String): String = getResourceUri("composeResources/at.prilara.warden.collector.generated.resources/" + path)
  
  object drawable 
  object string 
  object array 
  object plurals 
  object font 
  
}
