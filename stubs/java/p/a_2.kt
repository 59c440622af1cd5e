// Stand-in for androidx.arch Function (obfuscated): called members only.
package p

interface a_2 {
    fun apply(input: Any?): Any?
}
