// Stand-in for firebase-messaging EnhancedIntentService intent handler
package app.plugin.device;

import android.content.Intent;

public interface IntentProcessor {
    void process(Intent intent);
}
