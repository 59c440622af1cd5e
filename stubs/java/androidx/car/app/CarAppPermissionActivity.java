// Stand-in for car-app CarAppPermissionActivity
package androidx.car.app;

import activity.BaseActivity;

public class CarAppPermissionActivity extends BaseActivity {
}
