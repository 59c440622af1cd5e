// Stand-in for media3 Timeline.Period
package model;

public class PeriodInfo {
    public long offsetUs;
}
