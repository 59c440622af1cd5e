// Stand-in for EmojiCompat DefaultEmojiCompatConfig lookup
package helpers;

import android.content.Context;
import emoji.EmojiConfig;

public final class FontProviderLookup {
    public static EmojiConfig find(Context context) {
        return null;
    }
}
