// Stand-in for androidx.core's IconCompat (androidx.core is not served by Maven Central).
package androidx.core.graphics.drawable;

import android.content.Context;

/** An icon from a drawable resource. */
public class IconCompat {
    private final int resId;

    private IconCompat(int resId) {
        this.resId = resId;
    }

    public static IconCompat createWithResource(Context context, int resId) {
        return new IconCompat(resId);
    }

    public int getResId() {
        return resId;
    }
}
