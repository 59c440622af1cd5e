/*
 * Counterpart of zztq that uses proto encoding and the zztp transformer. The factory is likewise
 * cast to TransportFactoryImpl, so any other implementation throws ClassCastException.
 */
package com.google.mlkit.zzmediapipe;

import javax.inject.Provider;

import transport.Encoding;
import transport.TransportFactory;

import runtime.TransportFactoryImpl;

public final class zztr implements Provider {
    public final TransportFactory zza;

    public zztr(TransportFactory transportFactory) {
        this.zza = transportFactory;
    }

    @Override
    public final Object get() {
        Encoding encoding = new Encoding("proto");
        return ((TransportFactoryImpl) this.zza).getTransport("FIREBASE_ML_SDK", encoding, new zztp());
    }
}
