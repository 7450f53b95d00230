/*
 * Builds the Android PlatformActions from the current Compose Context: Toast for messages, an
 * ACTION_VIEW intent for URLs, the package manager for the version code. It is remembered per
 * context and rebuilt only when that Context changes.
 */
package at.prilara.warden.collector

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
actual fun rememberPlatformActions(): PlatformActions {
    val context = LocalContext.current
    return remember(context) {
        object : PlatformActions {
            // versionCode of the installed package, read once when remembered.
            override val appVersionCode: Long = context.packageManager
                .getPackageInfo(context.packageName, 0).longVersionCode
            override fun toast(message: String) =
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

            override fun openUrl(url: String) {
                // The new-task flag lets startActivity run from a non-Activity context.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
