// Stand-in for camera2-pipe graph listener and its event values (obfuscated): called members only.
package Z0

interface I_2 {
    fun C(value: A_2)
    fun c(value: d_2)
    fun e(value: b1.c_2)
    fun F(value: C_2)
    fun y(values: List<*>)
}

open class A_2

open class d_2

open class C_2

open class F_2
