// Stand-in for media3 ConditionVariable
package player;

public final class SyncToken {
}
