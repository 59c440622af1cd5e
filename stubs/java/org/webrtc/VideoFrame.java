// Stand-in for WebRTC VideoFrame
package org.webrtc;

public class VideoFrame {
    public interface I420Buffer {
    }
}
