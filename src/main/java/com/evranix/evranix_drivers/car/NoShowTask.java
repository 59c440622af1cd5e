package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class NoShowTask implements Function0 {
	public final int which;
	public final CarRide ride;
	public final NoShowScreen screen;

	public NoShowTask(NoShowScreen screen, CarRide carRide, int which) {
		this.which = which;
		this.ride = carRide;
		this.screen = screen;
	}

	@Override
	public final Object invoke() {
		// 0 confirms the no-show; any other value cancels it.
		switch (this.which) {
			case 0:
				return NoShowScreen.buildTemplate$lambda$1(this.screen, this.ride);
			default:
				return NoShowScreen.buildTemplate$lambda$0(this.screen, this.ride);
		}
	}
}
