// Stand-in for CameraX camera quirks (the ultra-wide flash quirk flag only).
package quirks

class CameraQuirks {
    @JvmField var hasUwFlashQuirk: Boolean = false
}
