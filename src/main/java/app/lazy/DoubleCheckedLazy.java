/*
 * Provider that calls the wrapped provider on the first get only and returns the stored value on
 * every later call from any thread.
 */
package app.lazy;

import javax.inject.Provider;

public final class DoubleCheckedLazy implements Provider {
  public volatile Provider provider;
  public volatile Object value = UNINITIALIZED;
  public static final Object UNINITIALIZED = new Object();

  public DoubleCheckedLazy(Provider provider) {
    this.provider = provider;
  }

  @Override
  public final Object get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          value = result = provider.get();
          // Clearing the provider releases it once the value is stored; a null result is stored
          // too, because the sentinel rather than null marks the unset state.
          provider = null;
        }
      }
    }
    return result;
  }
}
