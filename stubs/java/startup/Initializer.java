// Stand-in for profileinstaller ProfileInstaller.writeProfile
package startup;

import android.content.Context;
import support.StartupCallback;
import work.TaskRunner;

public final class Initializer {
    public static final StartupCallback defaultCallback = null;

    /**
     * Writes no profile here, unlike profileinstaller.
     */
    public static void initialize(Context context, TaskRunner executor, StartupCallback callback, boolean force) {
    }
}
