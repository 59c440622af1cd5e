// Stand-in for the scheduler type that DelegatingProvider holds (library unclear)
package app.lazy;

public final class Scheduler {
    public Scheduler(int threads) {
    }
}
