// Stand-in for androidx.car.app's ConstraintManager (the car app library is not served by Maven Central).
package androidx.car.app.constraints;

/** How many items the car host shows in each kind of template. */
public class ConstraintManager {
    public static final int CONTENT_LIMIT_TYPE_LIST = 0;
    public static final int CONTENT_LIMIT_TYPE_PLACE_LIST = 2;
    public static final int CONTENT_LIMIT_TYPE_PANE = 4;

    public ConstraintManager() {
    }

    public int getContentLimit(int contentLimitType) {
        switch (contentLimitType) {
            case CONTENT_LIMIT_TYPE_LIST:
            case CONTENT_LIMIT_TYPE_PLACE_LIST:
                return 6;
            case CONTENT_LIMIT_TYPE_PANE:
                return 4;
            default:
                throw new IllegalArgumentException("Unknown content limit type: " + contentLimitType);
        }
    }
}
