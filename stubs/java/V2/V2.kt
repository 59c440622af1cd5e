// Stand-in for camera2-pipe holders of listener arrays (obfuscated): called members only.
package V2

open class m_2 {
    var s_3: Any? = null
}

open class s_2 {
    var s_3: Any? = null
}
