// Stand-in for EmojiCompat FontRequestMetadataLoader
package emoji;

import java.util.concurrent.Executor;

public class FontLoader {
    public final Object lock = new Object();
    public Executor executor;

    /**
     * This stub never calls back, unlike EmojiCompat's loader.
     */
    public void load(LoadCallbackRelay callback) {
    }
}
