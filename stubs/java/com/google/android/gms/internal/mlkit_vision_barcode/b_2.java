// Stand-in for R8 string and callback outlines merged into this class
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class b_2 {
    public static String h(int value, String prefix) {
        return prefix + value;
    }

    public static String i(String prefix, Object cause, String middle, String trace) {
        return prefix + cause + middle + trace;
    }

    public static void s(Throwable error, String apiName, Object callback) {
    }

    public static void u(String code, String message, String details, String apiName, Object callback) {
    }
}
