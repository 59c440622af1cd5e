/*
 * Holds the five CarColor values for the car screens as static finals, set once in the static
 * initializer; the getters on INSTANCE return those same objects.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.CarColor;

/** Fixed CarColor palette for the car screens. */
public final class CarPalette {
    public static final CarPalette INSTANCE = new CarPalette();

    private CarPalette() {
    }

    public static final CarColor bad;
    public static final CarColor brand;
    public static final CarColor neutral;
    public static final CarColor ok;
    public static final CarColor warn;

    static {
        // ok, bad, brand and warn reuse the library's predefined colours, while neutral is the
        // only custom one.
        CarColor green = CarColor.GREEN;
        ok = green;
        CarColor red = CarColor.RED;
        bad = red;
        CarColor blue = CarColor.BLUE;
        brand = blue;
        CarColor yellow = CarColor.YELLOW;
        warn = yellow;
        // Dark gray in day mode, light gray in night mode.
        CarColor custom = CarColor.createCustom(-13156015, -1710101);
        neutral = custom;
    }

    public final CarColor getBad() {
        return bad;
    }

    public final CarColor getBrand() {
        return brand;
    }

    public final CarColor getNeutral() {
        return neutral;
    }

    public final CarColor getOk() {
        return ok;
    }

    public final CarColor getWarn() {
        return warn;
    }
}
