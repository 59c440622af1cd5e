/*
 * Immutable courier stop: id, kind, status, address, optional coordinates, contact, phone, fee and
 * code. The constructor rejects null for every reference argument except lat and lng. Derived
 * views read the stored fields on each call: getOpen and isPickup test status and kind against
 * fixed strings, getPlace wraps the address and coordinates in a Place, and sig pairs id with
 * status.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class CarCourier
{
    private final String id;
    private final String kind;
    private final String status;
    private final String address;
    private final Double lat;
    private final Double lng;
    private final String contact;
    private final String phone;
    private final double fee;
    private final String code;

    public CarCourier(String id2, String kind2, String status2, String address2, Double lat2, Double lng2,
                      String contact2, String phone2, double fee2, String code2)
    {
        Intrinsics.checkNotNullParameter(id2, "id");
        Intrinsics.checkNotNullParameter(kind2, "kind");
        Intrinsics.checkNotNullParameter(status2, "status");
        Intrinsics.checkNotNullParameter(address2, "address");
        Intrinsics.checkNotNullParameter(contact2, "contact");
        Intrinsics.checkNotNullParameter(phone2, "phone");
        Intrinsics.checkNotNullParameter(code2, "code");
        this.id = id2;
        this.kind = kind2;
        this.status = status2;
        this.address = address2;
        this.lat = lat2;
        this.lng = lng2;
        this.contact = contact2;
        this.phone = phone2;
        this.fee = fee2;
        this.code = code2;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getContact() {
        return this.contact;
    }

    public final double getFee() {
        return this.fee;
    }

    public final String getId() {
        return this.id;
    }

    public final String getKind() {
        return this.kind;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLng() {
        return this.lng;
    }

    /**
     * Exact, case-sensitive match on three statuses; en_route in lower case, or any other value,
     * returns false.
     */
    public final boolean getOpen() {
        return Intrinsics.areEqual(status, "ASSIGNED") || Intrinsics.areEqual(status, "EN_ROUTE") || Intrinsics.areEqual(status, "RELEASED");
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * Builds a new Place on every call from a fixed empty first argument and this courier's
     * address, lat and lng, with null coordinates passed through as they are.
     */
    public final Place getPlace() {
        return new Place("", this.address, this.lat, this.lng);
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Exact match on PICKUP; any other kind counts as not a pickup.
     */
    public final boolean isPickup() {
        return Intrinsics.areEqual(kind, "PICKUP");
    }

    /**
     * Example: id C7 and status EN_ROUTE give C7|EN_ROUTE; a change to the fee or address does not
     * alter it.
     */
    public final String sig() {
        return id + "|" + status;
    }
}
