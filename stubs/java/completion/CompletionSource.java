// Stand-in for Play services TaskCompletionSource
package completion;

public interface CompletionSource {
    void setResult(Object result);
}
