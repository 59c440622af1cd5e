// Stand-in for the CameraX option set: its entries and the empty set.
package options;

import java.util.Collection;
import java.util.Collections;

public class OptionSet {
    public static final OptionSet EMPTY = new OptionSet(Collections.emptyList());
    public final Collection entries;

    public OptionSet(Collection entries) {
        this.entries = entries;
    }
}
