// Stand-in for a result callback (library unclear)
package bridge;

public interface ResultSink {
}
