// Stand-in for CameraX default options.
package options

object DefaultOptions {
    @JvmField val DEFAULT = Any()
}
