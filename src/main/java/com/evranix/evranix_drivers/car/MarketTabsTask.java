/*
 * Same shape as MarketListTask, but for MarketTabsScreen. Invoke runs reloadMarketTabs or
 * retryMarketTabs on the captured load and screen.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class MarketTabsTask implements Function0 {
	public final int which;

	public final CarLoad load;

	public final MarketTabsScreen screen;

	public MarketTabsTask(CarLoad load, MarketTabsScreen screen, int which) {
		this.which = which;
		this.load = load;
		this.screen = screen;
	}

	@Override
	public final Object invoke() {
		// Only 0 reloads; any other value retries, so unknown codes still do something.
		switch (this.which) {
			case 0:
				return MarketTabsScreen.reloadMarketTabs(this.load, this.screen);
			default:
				return MarketTabsScreen.retryMarketTabs(this.load, this.screen);
		}
	}
}
