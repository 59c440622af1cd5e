/*
 * Immutable snapshot of the ae, af, awb and flash modes, the three region lists and the three
 * locks, where any field may be null to mean unset. equals, hashCode and toString cover all ten
 * fields. Instances therefore act as values, and a state flow holding them can tell a real change
 * from a repeat.
 */
package camera.state;

import camera.params.AeMode;
import camera.params.AfMode;
import camera.params.AwbMode;
import camera.params.FlashMode;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class State3A {
    public final AeMode aeMode;
    public final AfMode afMode;
    public final AwbMode awbMode;
    public final FlashMode flashMode;
    /**
     * Region lists are compared with List.equals, element by element and in order. A null list
     * does not equal an empty one.
     */
    public final List aeRegions;
    public final List afRegions;
    public final List awbRegions;
    public final Boolean aeLock;
    public final Boolean afLock;
    public final Boolean awbLock;

    public State3A(
            AeMode aeMode,
            AfMode afMode,
            AwbMode awbMode,
            FlashMode flashMode,
            List aeRegions,
            List afRegions,
            List awbRegions,
            Boolean aeLock,
            Boolean afLock,
            Boolean awbLock
    ) {
        this.aeMode = aeMode;
        this.afMode = afMode;
        this.awbMode = awbMode;
        this.flashMode = flashMode;
        this.aeRegions = aeRegions;
        this.afRegions = afRegions;
        this.awbRegions = awbRegions;
        this.aeLock = aeLock;
        this.afLock = afLock;
        this.awbLock = awbLock;
    }

    /**
     * Each field is compared with a null-safe equals, so two nulls match and a null never matches
     * a value. The first field that differs ends the check.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof State3A)) {
            return false;
        }
        State3A state3a = (State3A)object;
        if (!Intrinsics.areEqual(this.aeMode, state3a.aeMode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.afMode, state3a.afMode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.awbMode, state3a.awbMode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.flashMode, state3a.flashMode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.aeRegions, state3a.aeRegions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.afRegions, state3a.afRegions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.awbRegions, state3a.awbRegions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.aeLock, state3a.aeLock)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.afLock, state3a.afLock)) {
            return false;
        }
        return Intrinsics.areEqual(this.awbLock, state3a.awbLock);
    }

    /**
     * Folds the fields in order with a multiplier of 31, counting null as 0. An all-null state
     * hashes to 0. With only aeLock = TRUE, that step gives 1231, and the afLock and awbLock steps
     * then give 1231 × 31 = 38,161 and 38,161 × 31 = 1,182,991.
     */
    public int hashCode() {
        int result = 0;
        // Mode fields hash by their int value, so mode objects that are equal must share that
        // value for equals and hashCode to agree.
        result = 31 * result + (this.aeMode == null ? 0 : (Integer.hashCode(this.aeMode.value)));
        result = 31 * result + (this.afMode == null ? 0 : (Integer.hashCode(this.afMode.value)));
        result = 31 * result + (this.awbMode == null ? 0 : (Integer.hashCode(this.awbMode.value)));
        result = 31 * result + (this.flashMode == null ? 0 : (Integer.hashCode(this.flashMode.value)));
        result = 31 * result + (this.aeRegions == null ? 0 : this.aeRegions.hashCode());
        result = 31 * result + (this.afRegions == null ? 0 : this.afRegions.hashCode());
        result = 31 * result + (this.awbRegions == null ? 0 : this.awbRegions.hashCode());
        result = 31 * result + (this.aeLock == null ? 0 : this.aeLock.hashCode());
        result = 31 * result + (this.afLock == null ? 0 : this.afLock.hashCode());
        result = 31 * result + (this.awbLock == null ? 0 : this.awbLock.hashCode());
        return result;
    }

    /**
     * Prints every field as name=value, with unset fields shown as null.
     */
    public String toString() {
        return "State3A(aeMode=" + this.aeMode + ", afMode=" + this.afMode + ", awbMode=" + this.awbMode + ", flashMode=" + this.flashMode + ", aeRegions=" + this.aeRegions + ", afRegions=" + this.afRegions + ", awbRegions=" + this.awbRegions + ", aeLock=" + this.aeLock + ", afLock=" + this.afLock + ", awbLock=" + this.awbLock + ")";
    }
}
