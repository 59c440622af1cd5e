/*
 * Holds one ride with its places, fare, passenger data, verification flags and chat messages, and
 * derives state checks from its status, kind and payment strings. isActive and isFinished cover
 * separate status sets, so a status outside both, such as an unknown value, is neither. sig joins
 * a chosen subset of fields into one string, so a caller can detect a change by comparing two
 * strings instead of every field.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

/** One ride as shown on the car screens. */
public final class CarRide {
    private final String id;
    private final String code;
    private final String kind;
    private final String serviceKey;
    private final String status;
    private final Place pickup;
    private final Place dropoff;
    private final double price;
    private final String currency;
    private final String paymentMethod;
    private final String passengerName;
    private final String passengerPhone;
    private final double passengerRating;
    private final int passengerRatingCount;
    private final double distanceKm;
    /**
     * A nullable Boolean, unlike the other flags, so it can be true, false or unset; sig prints
     * unset as "null".
     */
    private final Boolean pinRequired;
    private final boolean otpRequired;
    private final boolean photoRequired;
    private final String fareChangedAt;
    private final boolean groupTrip;
    private final String completedAt;
    private final String notes;
    /**
     * Stored as passed; sig reads only its size and its last element.
     */
    private final List<CarMsg> messages;

    public CarRide(String id, String code, String kind, String serviceKey, String status, Place pickup, Place dropoff, double price, String currency, String paymentMethod, String passengerName, String passengerPhone, double passengerRating, int passengerRatingCount, double distanceKm, Boolean pinRequired, boolean otpRequired, boolean photoRequired, String fareChangedAt, boolean groupTrip, String completedAt, String notes, List<CarMsg> messages) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(serviceKey, "serviceKey");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(pickup, "pickup");
        Intrinsics.checkNotNullParameter(dropoff, "dropoff");
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(paymentMethod, "paymentMethod");
        Intrinsics.checkNotNullParameter(passengerName, "passengerName");
        Intrinsics.checkNotNullParameter(passengerPhone, "passengerPhone");
        Intrinsics.checkNotNullParameter(fareChangedAt, "fareChangedAt");
        Intrinsics.checkNotNullParameter(completedAt, "completedAt");
        Intrinsics.checkNotNullParameter(notes, "notes");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.id = id;
        this.code = code;
        this.kind = kind;
        this.serviceKey = serviceKey;
        this.status = status;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.price = price;
        this.currency = currency;
        this.paymentMethod = paymentMethod;
        this.passengerName = passengerName;
        this.passengerPhone = passengerPhone;
        this.passengerRating = passengerRating;
        this.passengerRatingCount = passengerRatingCount;
        this.distanceKm = distanceKm;
        this.pinRequired = pinRequired;
        this.otpRequired = otpRequired;
        this.photoRequired = photoRequired;
        this.fareChangedAt = fareChangedAt;
        this.groupTrip = groupTrip;
        this.completedAt = completedAt;
        this.notes = notes;
        this.messages = messages;
    }

    /** Defaults notes to "" and messages to an empty list when the matching mask bits are set. */
    public CarRide(String id, String code, String kind, String serviceKey, String status, Place pickup, Place dropoff, double price, String currency, String paymentMethod, String passengerName, String passengerPhone, double passengerRating, int passengerRatingCount, double distanceKm, Boolean pinRequired, boolean otpRequired, boolean photoRequired, String fareChangedAt, boolean groupTrip, String completedAt, String notes, List messages, int mask, DefaultConstructorMarker marker) {
        // Bit 0x200000 is 2^21 and 0x400000 is 2^22, matching notes and messages as parameters 21
        // and 22, counting from zero. When a bit is set, the passed value is replaced, so a caller
        // may pass null there without tripping the non-null check.
        this(id, code, kind, serviceKey, status, pickup, dropoff, price, currency, paymentMethod, passengerName, passengerPhone, passengerRating, passengerRatingCount, distanceKm, pinRequired, otpRequired, photoRequired, fareChangedAt, groupTrip, completedAt, (mask & 0x200000) != 0 ? "" : notes, (mask & 0x400000) != 0 ? CollectionsKt.emptyList() : messages);
    }

    public final String getCode() {
        return this.code;
    }

    public final String getCompletedAt() {
        return this.completedAt;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final double getDistanceKm() {
        return this.distanceKm;
    }

    public final Place getDropoff() {
        return this.dropoff;
    }

    public final String getFareChangedAt() {
        return this.fareChangedAt;
    }

    public final String getFirstName() {
        return CarText.INSTANCE.firstName(this.passengerName);
    }

    public final boolean getGroupTrip() {
        return this.groupTrip;
    }

    public final String getId() {
        return this.id;
    }

    public final String getKind() {
        return this.kind;
    }

    public final List<CarMsg> getMessages() {
        return this.messages;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final boolean getOtpRequired() {
        return this.otpRequired;
    }

    public final String getPassengerName() {
        return this.passengerName;
    }

    public final String getPassengerPhone() {
        return this.passengerPhone;
    }

    public final double getPassengerRating() {
        return this.passengerRating;
    }

    public final int getPassengerRatingCount() {
        return this.passengerRatingCount;
    }

    public final String getPaymentMethod() {
        return this.paymentMethod;
    }

    public final boolean getPhotoRequired() {
        return this.photoRequired;
    }

    public final Place getPickup() {
        return this.pickup;
    }

    public final Boolean getPinRequired() {
        return this.pinRequired;
    }

    public final double getPrice() {
        return this.price;
    }

    public final String getServiceKey() {
        return this.serviceKey;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Only ACCEPTED, ARRIVED and IN_PROGRESS count as active; any other status, unknown ones
     * included, does not.
     */
    public final boolean isActive() {
        return Intrinsics.areEqual(this.status, "ACCEPTED") || Intrinsics.areEqual(this.status, "ARRIVED") || Intrinsics.areEqual(this.status, "IN_PROGRESS");
    }

    /**
     * Any payment method other than exactly "WALLET" counts as cash, so an empty value, an
     * unrecognized value or a lowercase "wallet" is treated as cash.
     */
    public final boolean isCash() {
        return !Intrinsics.areEqual(this.paymentMethod, "WALLET");
    }

    /**
     * COMPLETED, CANCELLED and EXPIRED count as finished; none of them is in the active set.
     */
    public final boolean isFinished() {
        return Intrinsics.areEqual(this.status, "COMPLETED") || Intrinsics.areEqual(this.status, "CANCELLED") || Intrinsics.areEqual(this.status, "EXPIRED");
    }

    /**
     * Either the PARCEL kind or the SHIPPING service key is enough.
     */
    public final boolean isParcel() {
        return Intrinsics.areEqual(this.kind, "PARCEL") || Intrinsics.areEqual(this.serviceKey, "SHIPPING");
    }

    /**
     * Fields are joined with "|" in a fixed order, for example "r1|ACCEPTED|12.5|CASH|...". Code,
     * kind, service key, currency, rating count, distance, fareChangedAt, groupTrip, completedAt
     * and notes are left out, so changing only those leaves the signature equal.
     */
    public final String sig() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.id);
        sb.append("|");
        sb.append(this.status);
        sb.append("|");
        // Doubles go through their default string form, so a price of 12 prints as "12.0".
        sb.append(this.price);
        sb.append("|");
        sb.append(this.paymentMethod);
        sb.append("|");
        sb.append(this.passengerName);
        sb.append("|");
        sb.append(this.passengerPhone);
        sb.append("|");
        sb.append(this.passengerRating);
        sb.append("|");
        sb.append(this.pinRequired);
        sb.append("|");
        sb.append(this.otpRequired);
        sb.append("|");
        sb.append(this.photoRequired);
        sb.append("|");
        sb.append(this.pickup.sig());
        sb.append("|");
        sb.append(this.dropoff.sig());
        sb.append("|");
        // The message count plus the last text catches a new message or a changed last one; an
        // edit to an earlier message with the same count leaves the signature unchanged.
        sb.append(this.messages.size());
        sb.append("|");
        CarMsg carMsg = (CarMsg) CollectionsKt.lastOrNull(this.messages);
        String text;
        // An empty list, or a last message whose text is null, adds an empty segment, so the
        // string then ends in "|".
        if (carMsg == null || (text = carMsg.getText()) == null) {
            text = "";
        }
        sb.append(text);
        return sb.toString();
    }
}
