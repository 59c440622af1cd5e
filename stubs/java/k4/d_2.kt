// Stand-in for a ListenableFuture (obfuscated): called members only.
package k4

import java.util.concurrent.Executor

interface d_2 {
    fun a(listener: Runnable, executor: Executor)
}
