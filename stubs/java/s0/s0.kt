// Stand-in for androidx.concurrent CallbackToFutureAdapter resolver and completer (obfuscated): called members only.
package s0

interface i {
    fun l(completer: h_2): Any?
}

abstract class h_2 : concurrent.ResultCompleter {
    var c: k4.d_2? = null
}
