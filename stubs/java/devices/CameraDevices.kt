// Stand-in for camera2-pipe CameraDevices (type and the metadata lookup that MultiChannelHandler calls).
package devices

import pipe.CameraId

class CameraDevices {
    companion object {
        fun getMetadata(devices: CameraDevices, id: CameraId): Any? = null
    }
}
