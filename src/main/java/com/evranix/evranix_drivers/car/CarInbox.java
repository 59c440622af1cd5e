/*
 * Immutable inbox value: the notification list plus an unread count that is stored separately, not
 * derived from the list's size.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

public final class CarInbox {
    @NonNull private final java.util.List<CarNotif> items;
    private final int unread;

    public CarInbox(@NonNull java.util.List<CarNotif> i, int u) { items = i; unread = u; }

    @NonNull public java.util.List<CarNotif> getItems() { return items; }
    public int getUnread() { return unread; }
}
