package com.evranix.evranix_drivers.car;

import E6.l_2;

public final class CarSessionCallback implements l_2 {
    public final int which;
    public final String value;

    public CarSessionCallback(String value, int which) {
        this.which = which;
        this.value = value;
    }

    @Override
    public final Object a(Object obj) {
        // 0 applies withValue to the session data. Any other value applies withoutValue.
        switch (this.which) {
            case 0:
                return CarData.withValue(this.value, (CarSessionData) obj);
            default:
                return CarData.withoutValue(this.value, (CarSessionData) obj);
        }
    }
}
