// Stand-in for media3 media-period queue source
package collections;

import java.util.List;

public interface PeriodSource {
    List getPeriods();
}
