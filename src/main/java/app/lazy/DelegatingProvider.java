/*
 * Provider whose get forwards to a delegate that must be assigned first; the static cache and
 * scheduler are shared by all instances.
 */
package app.lazy;

import cache.BoundedCache;

import javax.inject.Provider;

public final class DelegatingProvider implements Provider {
  public volatile Provider delegate;
  public BoundedCache cacheMap;

  public static final BoundedCache cache = new BoundedCache(8);
  public static final Scheduler scheduler = new Scheduler(1);

  @Override
  public final Object get() {
    return delegate.get();
  }
}
