/*
 * Holds an immutable snapshot of four decimal money figures and an integer count. They are fixed
 * at construction and exposed only through getters, and values are stored as given, with no
 * rounding or range checks.
 */
package com.evranix.evranix_drivers.car;

public final class CarWallet {
    private final double todayEarned;
    private final double pending;
    private final double paid;
    private final double cashToHandOver;
    private final int completedToday;

    public CarWallet(double todayEarned, double pending, double paid, double cashToHandOver, int completedToday) {
        this.todayEarned = todayEarned;
        this.pending = pending;
        this.paid = paid;
        this.cashToHandOver = cashToHandOver;
        this.completedToday = completedToday;
    }

    public final double getTodayEarned() {
        return todayEarned;
    }

    public final double getPending() {
        return pending;
    }

    public final double getPaid() {
        return paid;
    }

    public final double getCashToHandOver() {
        return cashToHandOver;
    }

    public final int getCompletedToday() {
        return completedToday;
    }
}
