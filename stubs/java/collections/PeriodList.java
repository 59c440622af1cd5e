// Stand-in for media3 list of media periods
package collections;

import java.util.List;

public interface PeriodList extends List {
}
