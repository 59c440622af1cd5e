package capabilities;

import app.audio.DecodeException;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers an audio job's reply on the main thread. Kind 4 sends the value, kind 5 the decode
 * failure under its own code, and kind 6 any other throwable as ERROR.
 */
public final class CapabilitiesResult implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Object value;

    public CapabilitiesResult(int kind, MethodChannel.Result result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                result.success(value);
                return;
            case 5:
                DecodeException e = (DecodeException) value;
                result.error(e.code, e.getMessage(), null);
                return;
            default:
                result.error("ERROR", String.valueOf(value), null);
        }
    }
}
