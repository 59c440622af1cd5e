/*
 * Immutable place with a name, an address and optional coordinates. It answers whether a usable
 * map point exists, builds a signature string and gives a display title.
 */
package com.evranix.evranix_drivers.car;

import kotlin.text.StringsKt;

public final class Place {
    private final String address;
    private final Double lat;
    private final Double lng;
    private final String name;

    public Place(String name, String address, Double lat, Double lng) {
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public final String getAddress() {
        return this.address;
    }

    public final boolean getHasPoint() {
        Double lat = this.lat;
        Double lng = this.lng;
        // Both coordinates must be non-null, and (0, 0) counts as no point. A place at (0, 5)
        // still has a point.
        return (lat == null || lng == null || (lat.doubleValue() == 0.0d && lng.doubleValue() == 0.0d)) ? false : true;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLng() {
        return this.lng;
    }

    public final String getName() {
        return this.name;
    }

    public final String sig() {
        // Joins all four fields with "|". Null fields print as "null", so two places give equal
        // signatures only when every field prints alike.
        return this.name + "|" + this.address + "|" + this.lat + "|" + this.lng;
    }

    public final String title() {
        // Falls back from the trimmed name to the trimmed address, then to a fixed string when
        // both are blank.
        if (!StringsKt.isBlank(this.name)) {
            return StringsKt.trim(this.name).toString();
        } else if (!StringsKt.isBlank(this.address)) {
            return StringsKt.trim(this.address).toString();
        } else {
            return CarText.INSTANCE.s(2131689707);
        }
    }
}
