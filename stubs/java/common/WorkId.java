// Stand-in for WorkManager WorkGenerationalId
package common;

public final class WorkId {
    public String value;
}
