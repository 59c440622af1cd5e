/*
 * Sends log records through one of two transports made by a single factory. The constructor
 * initializes the transport runtime before asking it for a factory, wraps a json provider only
 * when EncodingConfig supports that encoding, and always wraps a proto provider. zza sends over
 * json when the config's zza returns 0, dropping the record if no json provider was made, and
 * sends over proto otherwise. zzb builds the Event, using an EncodedEvent unless the record's zza
 * returns 0.
 */
package com.google.mlkit.zzmediapipe;

import javax.inject.Provider;

import android.content.Context;

import app.lazy.DoubleCheckedLazy;

import transport.EncodedEvent;
import transport.Encoding;
import transport.Event;
import transport.Priority;

import config.EncodingConfig;

import runtime.Transport;
import runtime.TransportFactoryImpl;
import runtime.TransportRuntime;

public final class zztt implements zztc {
    private final zzte zzc;
    private Provider zza;
    private final Provider zzb;

    public zztt(Context context, zzte logConfig) {
        this.zzc = logConfig;
        EncodingConfig encodingConfig = EncodingConfig.DEFAULT_CONFIG;
        TransportRuntime.initialize(context);
        TransportFactoryImpl newFactory = TransportRuntime.getInstance().newFactory(encodingConfig);
        if (EncodingConfig.SUPPORTED_ENCODINGS.contains(new Encoding("json"))) {
            this.zza = new DoubleCheckedLazy(new zztq(newFactory));
        }
        this.zzb = new DoubleCheckedLazy(new zztr(newFactory));
    }

    @Override
    public final void zza(zztb logRecord) {
        if (this.zzc.zza() == 0) {
            Provider provider = this.zza;
            if (provider == null) {
                return;
            }
            ((Transport) provider.get()).send(zzb(this.zzc, logRecord));
            return;
        }
        ((Transport) this.zzb.get()).send(zzb(this.zzc, logRecord));
    }

    public static Event zzb(zzte logConfig, zztb logRecord) {
        int mode = logConfig.zza();
        return logRecord.zza() != 0 ? new EncodedEvent(logRecord.zze(mode, false), Priority.DEFAULT, null) : Event.of(logRecord.zze(mode, false));
    }
}
