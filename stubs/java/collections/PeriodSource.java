// Stand-in for media3 media-period queue source
package collections;

public interface PeriodSource {
    PeriodList getPeriods();
}
