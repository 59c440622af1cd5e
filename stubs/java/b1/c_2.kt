// Stand-in for a CameraX camera-state value (obfuscated).
package b1

open class c_2
