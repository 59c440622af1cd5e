// Stand-in for the record plugin's result wrapper.
package results

import io.flutter.plugin.common.MethodChannel

class ResultWrapper(val kind: Int, val result: MethodChannel.Result) {
    fun error(code: String, message: String?, details: Any?) {
        result.error(code, message, details)
    }
}
