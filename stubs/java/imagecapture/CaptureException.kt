// Stand-in for CameraX ImageCaptureException.
package imagecapture

class CaptureException(@JvmField val errorCode: Int) : Exception()
