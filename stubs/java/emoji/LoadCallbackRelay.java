// Stand-in for EmojiCompat metadata load callback relay
package emoji;

import helpers.EmojiLoadCallback;
import java.util.concurrent.ThreadPoolExecutor;

public final class LoadCallbackRelay {
    public LoadCallbackRelay(EmojiLoadCallback callback, ThreadPoolExecutor executor) {
    }
}
