/*
 * Immutable snapshot of the driver's status for the car screens. It holds the online and usable
 * flags, two service lists, today's ride, earnings and online-time figures, the acceptance rate,
 * the dispatch mode, a PIN flag, an optional active ride and two contact numbers. The constructor
 * fixes every value and the getters read them back.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CarDriverState {
    private final boolean online, usable, requirePinToStart;
    private final int todayRides, acceptanceRate;
    private final double todayEarnings, todayOnlineMinutes;
    /**
     * Both lists are stored as passed and are not copied, so any change the caller later makes to
     * them shows through the getters.
     */
    private final java.util.List<String> serviceKeys, eligibleServices;
    @NonNull private final String dispatchMode;
    /**
     * May be null; getActiveRide passes the null through, so callers must check it before use.
     */
    @Nullable private final CarRide activeRide;
    @NonNull private final String supportPhone, sosPhone;

    /**
     * Argument order differs from field order.
     */
    public CarDriverState(boolean online, boolean usable, @NonNull java.util.List<String> serviceKeys,
                          @NonNull java.util.List<String> eligibleServices, int todayRides, double todayEarnings,
                          double todayOnlineMinutes, int acceptanceRate, @NonNull String dispatchMode,
                          boolean requirePinToStart, @Nullable CarRide activeRide, @NonNull String supportPhone,
                          @NonNull String sosPhone) {
        // Assignment is by name, not by position. Swapping two arguments of the same type at a
        // call site, such as todayRides and acceptanceRate, or todayEarnings and
        // todayOnlineMinutes, would still compile and would silently mix up the values.
        this.online = online; this.usable = usable; this.serviceKeys = serviceKeys; this.eligibleServices = eligibleServices;
        this.todayRides = todayRides; this.todayEarnings = todayEarnings; this.todayOnlineMinutes = todayOnlineMinutes;
        this.acceptanceRate = acceptanceRate; this.dispatchMode = dispatchMode; this.requirePinToStart = requirePinToStart;
        this.activeRide = activeRide; this.supportPhone = supportPhone; this.sosPhone = sosPhone;
    }

    public boolean getOnline() { return online; }
    public boolean getUsable() { return usable; }
    @NonNull public java.util.List<String> getServiceKeys() { return serviceKeys; }
    @NonNull public java.util.List<String> getEligibleServices() { return eligibleServices; }
    public int getTodayRides() { return todayRides; }
    public double getTodayEarnings() { return todayEarnings; }
    /** Minutes the driver has been online today. */
    public double getTodayOnlineMinutes() { return todayOnlineMinutes; }
    public int getAcceptanceRate() { return acceptanceRate; }
    @NonNull public String getDispatchMode() { return dispatchMode; }
    public boolean getRequirePinToStart() { return requirePinToStart; }
    @Nullable public CarRide getActiveRide() { return activeRide; }
    /** The support phone number (empty = none). */
    @NonNull public String getSupportPhone() { return supportPhone; }
    /** The emergency phone number (empty = none). */
    @NonNull public String getSosPhone() { return sosPhone; }
}
