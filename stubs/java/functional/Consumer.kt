// Stand-in for androidx.core Consumer.
package functional

interface Consumer {
    fun accept(value: Any?)
}
