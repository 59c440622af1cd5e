// Stand-in for EmojiCompat FontRequestEmojiCompatConfig
package emoji;

public class EmojiConfig {
    public FontLoader loader;
}
