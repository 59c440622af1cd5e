// Stand-in for androidx.activity lifecycle observer lambda
package observer;

import activity.ActivityHolder;
import activity.BaseActivity;

public final class ActivityObserver {
    public ActivityObserver(int kind, ActivityHolder holder, BaseActivity activity) {
    }
}
