/*
 * On the first get, builds a concurrent set from one get on each provider in providers, then drops
 * the providers; every call returns a read-only view of that same set.
 */
package app.lazy;

import javax.inject.Provider;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A lazy {@link Provider} for {@link Set}. */
public final class LazySetProvider implements Provider {
  public volatile Set providers;
  public volatile Set instances;

  @Override
  public final Object get() {
    if (instances == null) {
      synchronized (this) {
        if (instances == null) {
          Set set = Collections.newSetFromMap(new ConcurrentHashMap());
          synchronized (this) {
            for (Object provider : providers) {
              set.add(((Provider) provider).get());
            }
            // providers must be set before the first get and is null afterwards, so it is read
            // only once.
            providers = null;
          }
          instances = set;
        }
      }
    }
    return Collections.unmodifiableSet(instances);
  }
}
