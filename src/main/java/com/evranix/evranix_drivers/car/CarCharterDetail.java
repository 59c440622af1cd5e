/*
 * Immutable detail of one charter request for the driver: ids, slot status, next step, blocked
 * text, PIN flag, contacts, notes, optional ETA and cash due, and the message thread. The
 * constructor rejects null for every reference argument except etaMin and cashDue, and it stores
 * each value as passed, including the messages list itself. sig joins a few of these fields into
 * one string that callers can compare to notice a change.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CarCharterDetail {
    private final boolean needsPin;
    /**
     * etaMin and cashDue are boxed and may be null; neither one is part of sig.
     */
    private final Integer etaMin;
    private final Double cashDue;
    private final String requestId;
    private final String code;
    private final String slotId;
    private final String slotStatus;
    private final String vehicle;
    private final String next;
    private final String blocked;
    private final String contactName;
    private final String contactPhone;
    private final String opsPhone;
    private final String passengerNotes;
    /**
     * This is the same list object the caller passed. Only its size enters sig, so later changes
     * to that list change sig too.
     */
    private final List<CarCharterMsg> messages;

    public CarCharterDetail(String requestId, String code, String slotId, String slotStatus,
                            String vehicle, String next, String blocked, boolean needsPin,
                            String contactName, String contactPhone, String opsPhone,
                            String passengerNotes, Integer etaMin, Double cashDue,
                            List<CarCharterMsg> messages) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        Intrinsics.checkNotNullParameter(slotStatus, "slotStatus");
        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
        Intrinsics.checkNotNullParameter(next, "next");
        Intrinsics.checkNotNullParameter(blocked, "blocked");
        Intrinsics.checkNotNullParameter(contactName, "contactName");
        Intrinsics.checkNotNullParameter(contactPhone, "contactPhone");
        Intrinsics.checkNotNullParameter(opsPhone, "opsPhone");
        Intrinsics.checkNotNullParameter(passengerNotes, "passengerNotes");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.requestId = requestId;
        this.code = code;
        this.slotId = slotId;
        this.slotStatus = slotStatus;
        this.vehicle = vehicle;
        this.next = next;
        this.blocked = blocked;
        this.needsPin = needsPin;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.opsPhone = opsPhone;
        this.passengerNotes = passengerNotes;
        this.etaMin = etaMin;
        this.cashDue = cashDue;
        this.messages = messages;
    }

    public final String getBlocked() {
        return this.blocked;
    }

    public final Double getCashDue() {
        return this.cashDue;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getContactName() {
        return this.contactName;
    }

    public final String getContactPhone() {
        return this.contactPhone;
    }

    public final Integer getEtaMin() {
        return this.etaMin;
    }

    public final List<CarCharterMsg> getMessages() {
        return this.messages;
    }

    public final boolean getNeedsPin() {
        return this.needsPin;
    }

    public final String getNext() {
        return this.next;
    }

    public final String getOpsPhone() {
        return this.opsPhone;
    }

    public final String getPassengerNotes() {
        return this.passengerNotes;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final String getSlotId() {
        return this.slotId;
    }

    public final String getSlotStatus() {
        return this.slotStatus;
    }

    public final String getVehicle() {
        return this.vehicle;
    }

    /**
     * Joins requestId, slotStatus, next, blocked and the message count with '|'. Example: R1,
     * ACTIVE, PICKUP, NONE and two messages give R1|ACTIVE|PICKUP|NONE|2. A new message changes
     * sig, but an edited message text, a contact, the ETA, the cash due or the PIN flag leave it
     * as it is.
     */
    public final String sig() {
        return this.requestId + '|' + this.slotStatus + '|' + this.next + '|' + this.blocked + '|' + this.messages.size();
    }
}
