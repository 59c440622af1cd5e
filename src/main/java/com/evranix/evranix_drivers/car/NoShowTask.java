/*
 * Kotlin Function0 that defers one of two NoShowScreen actions on a given ride until invoke is
 * called. The screen, ride and which code are fixed at construction.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class NoShowTask implements Function0 {
	public final int which;
	public final CarRide ride;
	public final NoShowScreen screen;

	/**
	 * The parameter order differs from the market tasks: the screen comes first, then the ride.
	 */
	public NoShowTask(NoShowScreen screen, CarRide carRide, int which) {
		this.which = which;
		this.ride = carRide;
		this.screen = screen;
	}

	@Override
	public final Object invoke() {
		// 0 reports the no-show; any other value calls the passenger (the Cancel button).
		switch (this.which) {
			case 0:
				return NoShowScreen.reportNoShow(this.screen, this.ride);
			default:
				return NoShowScreen.callPassenger(this.screen, this.ride);
		}
	}
}
