/*
 * Holds one driver notification, with its id, title, body, read flag, type and a millisecond time,
 * all fixed at construction. sig gives a short string that changes only when the id or the read
 * flag changes.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

/** One driver notification. */
public final class CarNotif {
    private final String id;
    private final String title;
    private final String body;
    private final boolean read;
    private final String type;
    private final long atMs;

    public CarNotif(String id, String title, String body, boolean read, String type, long atMs) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.title = title;
        this.body = body;
        this.read = read;
        this.type = type;
        this.atMs = atMs;
    }

    public final long getAtMs() {
        return this.atMs;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getRead() {
        return this.read;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    /** Change signature built from the id and the read state. */
    public final String sig() {
        // The result looks like "n42|true". Title, body, type and time are left out, so comparing
        // two signatures notices only a different id or a change in read state.
        StringBuilder sb = new StringBuilder();
        sb.append(this.id);
        sb.append("|");
        sb.append(this.read);
        return sb.toString();
    }
}
