package com.google.mlkit.zzmediapipe;

import transport.Quality;

public final class zzts implements Quality {
    @Override
    public final Object apply(Object obj) {
        // Identity transform: any payload other than byte[] fails the cast.
        return (byte[]) obj;
    }
}
