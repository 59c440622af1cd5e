// Stand-in for androidx.activity ComponentActivity (lifecycle owner side)
package activity;

import android.app.Activity;

public class BaseActivity extends Activity {
    private final LifecycleHandle lifecycle = new LifecycleHandle();

    public LifecycleHandle getLifecycle() {
        return lifecycle;
    }

    public static class LifecycleHandle {
        public void a(Object observer) {
        }
    }
}
