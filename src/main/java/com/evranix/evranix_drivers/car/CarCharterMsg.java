/*
 * Immutable chat message with a sender, a text and a mine flag. The constructor's parameters carry
 * a 2 suffix, but the null checks for from and text report the field names.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class CarCharterMsg
{
    private final String from;
    private final String text;
    private final boolean mine;

    public CarCharterMsg(String from2, String text2, boolean mine2)
    {
        Intrinsics.checkNotNullParameter(from2, "from");
        Intrinsics.checkNotNullParameter(text2, "text");
        this.from = from2;
        this.text = text2;
        this.mine = mine2;
    }

    public final String getFrom() {
        return this.from;
    }

    public final boolean getMine() {
        return this.mine;
    }

    public final String getText() {
        return this.text;
    }
}
