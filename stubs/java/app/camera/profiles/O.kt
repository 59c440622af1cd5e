// Stand-in for a CameraX VideoCapture surface observer (obfuscated): called members only.
package app.camera.profiles

open class O(cancelled: java.util.concurrent.atomic.AtomicBoolean, completer: s0.h_2, output: N.M0_2) : SurfaceEntry()
