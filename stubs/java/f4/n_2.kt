// Stand-in for a Guava-style supplier (obfuscated): called members only.
package f4

interface n_2 {
    fun get(): Any?
}
