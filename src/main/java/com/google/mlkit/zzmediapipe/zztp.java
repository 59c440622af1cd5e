/*
 * Transformer that returns its input cast to a byte array, unchanged.
 */
package com.google.mlkit.zzmediapipe;

import transport.Transformer;

public final class zztp implements Transformer {
    @Override
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
