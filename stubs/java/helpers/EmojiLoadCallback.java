// Stand-in for EmojiCompat MetadataRepoLoaderCallback
package helpers;

public interface EmojiLoadCallback {
    void onFailed(Throwable error);
}
