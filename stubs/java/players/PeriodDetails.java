// Stand-in for media3 Timeline.Period
package players;

public final class PeriodDetails {
}
