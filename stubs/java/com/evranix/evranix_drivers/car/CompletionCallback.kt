// Stand-in for a CameraX function returning Void (library code merged into this package): called members only.
package com.evranix.evranix_drivers.car

interface CompletionCallback {
    fun a(input: Any?): Any?
}
