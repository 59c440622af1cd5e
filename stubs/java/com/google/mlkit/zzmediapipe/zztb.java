// Stand-in for ML Kit log record
package com.google.mlkit.zzmediapipe;

public interface zztb {
    int zza();

    Object zze(int mode, boolean compact);
}
