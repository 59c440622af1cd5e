// Stand-in for a context resolver (library unclear)
package resolver;

import android.content.Context;

public final class Resolver {
    public static Object resolve(Context context) {
        return null;
    }
}
