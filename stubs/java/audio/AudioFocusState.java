// Stand-in for an audio plugin's focus holder (listener, loss and gain actions)
package audio;

public class AudioFocusState {
    public Object focusListener;
    public Runnable onFocusLoss;
    public Runnable onFocusGain;

    public void release() {
    }
}
