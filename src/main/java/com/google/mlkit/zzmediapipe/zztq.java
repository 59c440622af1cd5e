/*
 * Provider that asks the factory for a transport named FIREBASE_ML_SDK, with json encoding and the
 * zzts pass-through transformer. It casts the factory to TransportFactoryImpl first.
 */
package com.google.mlkit.zzmediapipe;

import javax.inject.Provider;

import transport.Encoding;
import transport.TransportFactory;

import runtime.TransportFactoryImpl;

public final class zztq implements Provider {
    public final TransportFactory zza;

    public zztq(TransportFactory transportFactory) {
        this.zza = transportFactory;
    }

    @Override
    public final Object get() {
        Encoding encoding = new Encoding("json");
        return ((TransportFactoryImpl) this.zza).getTransport("FIREBASE_ML_SDK", encoding, new zzts());
    }
}
