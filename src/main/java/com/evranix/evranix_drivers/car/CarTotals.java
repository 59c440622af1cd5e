/*
 * Holds an immutable summary made of one integer count and four decimal figures. They are set once
 * in the constructor and only read through getters, and nothing here checks their signs or ranges.
 */
package com.evranix.evranix_drivers.car;

public final class CarTotals {
    private final int rides;
    private final double net;
    private final double gross;
    private final double tips;
    private final double onlineMinutes;

    public CarTotals(int rides, double net, double gross, double tips, double onlineMinutes) {
        this.rides = rides;
        this.net = net;
        this.gross = gross;
        this.tips = tips;
        this.onlineMinutes = onlineMinutes;
    }

    public final int getRides() {
        return rides;
    }

    public final double getNet() {
        return net;
    }

    public final double getGross() {
        return gross;
    }

    public final double getTips() {
        return tips;
    }

    public final double getOnlineMinutes() {
        return onlineMinutes;
    }
}
