// Stand-in for R8 string and callback outlines merged into this class
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class b_2 {
    public static String h(int value, String prefix) {
        return prefix + value;
    }
}
