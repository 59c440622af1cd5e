// Stand-in for ML Kit logging options (which transport)
package com.google.mlkit.zzmediapipe;

public interface zzte {
    int zza();
}
