// Stand-in for androidx.core Consumer of errors
package consumers;

public interface ErrorConsumer {
    void accept(Throwable error);
}
