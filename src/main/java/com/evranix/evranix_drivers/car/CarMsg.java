/*
 * Immutable chat message holding an id, a sender label and the text, plus a getter that tests the
 * sender label.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

public final class CarMsg {
    @NonNull private final String id, from, text;

    public CarMsg(@NonNull String i, @NonNull String f, @NonNull String t) {
        id = i; from = f; text = t;
    }

    @NonNull public String getId() { return id; }
    @NonNull public String getFrom() { return from; }
    @NonNull public String getText() { return text; }
    /** True only when the sender is exactly "PASSENGER". */
    public boolean getFromPassenger() { return "PASSENGER".equals(from); }
}
