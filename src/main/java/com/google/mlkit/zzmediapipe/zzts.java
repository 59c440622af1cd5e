/*
 * Same pass-through as zztp: apply casts the object to byte[] and returns it.
 */
package com.google.mlkit.zzmediapipe;

import transport.Transformer;

public final class zzts implements Transformer {
    @Override
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
