// Stand-in for an obfuscated library failure task.
package w5;

import kotlin.jvm.functions.Function0;

public final class d_2 {
    public d_2(g_2 owner, e_2 type, Throwable thrown, Function0 callback, Throwable error) {
    }
}
