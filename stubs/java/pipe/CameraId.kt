// Stand-in for camera2-pipe CameraId.
package pipe

class CameraId(val value: String)
