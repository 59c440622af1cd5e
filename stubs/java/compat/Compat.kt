// Stand-in for androidx.core ContextCompat/ActivityCompat and the record plugin's config parser: called members only.
package compat

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.MethodCall
import recordconfig.RecordConfig

object PermissionCompat {
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        activity.requestPermissions(permissions, requestCode)
    }
}

object RecordConfigParser {
    /**
     * Only useLegacy is read, absent as false; the record plugin's parser reads more settings.
     */
    fun parse(call: MethodCall, context: Context): RecordConfig = RecordConfig(call.argument<Boolean>("useLegacy") ?: false)
}
