// Stand-in for androidx.lifecycle:lifecycle-livedata-core's Observer (not served by Maven Central).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
