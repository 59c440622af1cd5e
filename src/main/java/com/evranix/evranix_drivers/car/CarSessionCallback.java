package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

public final class CarSessionCallback implements Function1 {
    public final int which;
    public final String value;

    public CarSessionCallback(String value, int which) {
        this.which = which;
        this.value = value;
    }

    @Override
    public final Object invoke(Object session) {
        // 0 fetches the market list with the session data. Any other value fetches a charter detail.
        switch (this.which) {
            case 0:
                return CarData.fetchMarketList(this.value, (CarSessionData) session);
            default:
                return CarData.fetchCharterDetail(this.value, (CarSessionData) session);
        }
    }
}
