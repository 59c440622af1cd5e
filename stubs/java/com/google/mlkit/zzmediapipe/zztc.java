// Stand-in for ML Kit logger interface
package com.google.mlkit.zzmediapipe;

public interface zztc {
    void zza(zztb logRecord);
}
