// Stand-in for a camera plugin's list-or-error reply
package camera;

public class ListResultDispatcher {
    public Callback callback;

    public interface Callback {
        void onError(Throwable error);

        void onSuccess(Object value);
    }
}
