/*
 * Immutable result of a load, holding data, an error message and an unavailable flag. The shorter
 * constructors default the error to an empty string and unavailable to false.
 */
package com.evranix.evranix_drivers.car;

public final class LoadOut<T> {
   private final T data;
   private final String error;
   private final boolean unavailable;

    public LoadOut(T data, String error, boolean unavailable) {
        this.data = data;
        this.error = error;
        this.unavailable = unavailable;
    }

    public LoadOut(T data) { this(data, "", false); }

    public LoadOut(T data, String error) { this(data, error, false); }

    public final T getData() {
        return this.data;
    }

    public final String getError() {
        return this.error;
    }

    public final boolean getUnavailable() {
        return this.unavailable;
    }

}
