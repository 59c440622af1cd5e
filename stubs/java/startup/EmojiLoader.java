// Stand-in for EmojiCompat BackgroundDefaultLoader
package startup;

import android.content.Context;

public class EmojiLoader {
    public Context context;
}
