// Stand-in for camera2-pipe-integration zoom math: called members only.
package zoom

class ZoomCalculator {
    fun getDefaultViewAngle(info: Any?): Float = 0f

    companion object {
        fun computeViewAngle(focalLength: Float, sensorLength: Float): Float = 0f

        fun getFocalLength(info: Any?): Float = 0f

        fun getSensorLength(info: Any?): Float = 0f
    }
}
