/*
 * Immutable marketplace trip card holding route, timing, seats, money and instant-take details.
 * Flags for open, expired, requested, taken by this driver and taken by another are derived from
 * its status and request-state strings. The card also builds a route label and a signature string.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CarMarketCard {
    @NonNull private final String key, kind, id, service, title, from, to, currency, status, requestState;
    @Nullable private final Double gross, normalEarning;
    private final long startsAtMs;
    private final boolean asap, instantAvailable, canRequest;
    private final int seats, pax;
    @NonNull private final CarInstant instant;
    @NonNull private final String blockedMessage;

    public CarMarketCard(@NonNull String k, @NonNull String ki, @NonNull String i, @NonNull String s,
                         @NonNull String t, @NonNull String f, @NonNull String tt, long st,
                         boolean a, int se, int px, @NonNull String c, @Nullable Double g,
                         @Nullable Double ne, @NonNull CarInstant inst, boolean ia, boolean cr,
                         @NonNull String bm, @NonNull String ss, @NonNull String rs) {
        key = k; kind = ki; id = i; service = s; title = t; from = f; to = tt;
        startsAtMs = st; asap = a; seats = se; pax = px; currency = c;
        gross = g; normalEarning = ne; instant = inst;
        instantAvailable = ia; canRequest = cr; blockedMessage = bm;
        status = ss; requestState = rs;
    }

    @NonNull public String getKey() { return key; }
    @NonNull public String getKind() { return kind; }
    @NonNull public String getId() { return id; }
    @NonNull public String getService() { return service; }
    @NonNull public String getTitle() { return title; }
    @NonNull public String getFrom() { return from; }
    @NonNull public String getTo() { return to; }
    public long getStartsAtMs() { return startsAtMs; }
    public boolean getAsap() { return asap; }
    public int getSeats() { return seats; }
    public int getPax() { return pax; }
    @NonNull public String getCurrency() { return currency; }
    @Nullable public Double getGross() { return gross; }
    @Nullable public Double getNormalEarning() { return normalEarning; }
    /** The normal earning, falling back to the gross amount. */
    @Nullable public Double getEarning() { return normalEarning != null ? normalEarning : gross; }
    @NonNull public CarInstant getInstant() { return instant; }
    public boolean getInstantAvailable() { return instantAvailable; }
    public boolean getCanRequest() { return canRequest; }
    @NonNull public String getBlockedMessage() { return blockedMessage; }
    @NonNull public String getStatus() { return status; }
    @NonNull public String getRequestState() { return requestState; }

    /**
     * This is an exact, case-sensitive match on status.
     */
    public boolean getOpen() { return "OPEN".equals(status); }
    /**
     * Either field alone can mark expiry: status "EXPIRED" or requestState "EXPIRED" is enough.
     */
    public boolean getExpired() { return "EXPIRED".equals(status) || "EXPIRED".equals(requestState); }
    /** This driver has requested the trip. */
    public boolean getRequested() { return "REQUESTED".equals(requestState); }
    /** The trip was taken by, or approved for, this driver. */
    public boolean getTakenByMe() { return "TAKEN_BY_YOU".equals(requestState) || "APPROVED".equals(requestState); }
    /** Another driver took the trip. */
    public boolean getTakenByOther() {
        // A TAKEN status counts as another driver's only when getTakenByMe is false. Status
        // "TAKEN" with requestState "APPROVED" gives false, while status "TAKEN" with requestState
        // "REQUESTED" gives true.
        return "TAKEN_BY_OTHER".equals(requestState)
                || ("TAKEN".equals(status) && !getTakenByMe());
    }

    @NonNull
    public String getRoute() {
        // Falls back to the title only when both ends are empty. If just one end is empty, the
        // arrow form is still built, with that side passed to shorten as an empty string.
        if (from.isEmpty() && to.isEmpty()) return title;
        return CarText.INSTANCE.shorten(from, 26) + " → " + CarText.INSTANCE.shorten(to, 26);
    }

    /** State signature of the card, for change detection. */
    @NonNull
    public String sig() {
        // Covers only the key, status, request state, instant availability and normal earning, so
        // a change to gross, title or times leaves it unchanged. A null earning appears as "null",
        // for example "k1|OPEN||false|null".
        return key + "|" + status + "|" + requestState + "|" + instantAvailable + "|" + normalEarning;
    }
}
