// Stand-in for a keyed registry (library unclear)
package registry;

import keys.Key;

public interface Registry {
    void put(Key key, Object value);
}
