// Stand-in for androidx.core's IconCompat (androidx.core is not served by Maven Central).
package androidx.core.graphics.drawable;

import android.content.Context;

/** An icon from a drawable resource of a package. */
public class IconCompat {
    private final String resPackage;
    private final int resId;

    private IconCompat(String resPackage, int resId) {
        this.resPackage = resPackage;
        this.resId = resId;
    }

    public static IconCompat createWithResource(Context context, int resId) {
        return new IconCompat(context.getPackageName(), resId);
    }

    public String getResPackage() {
        return resPackage;
    }

    public int getResId() {
        return resId;
    }
}
