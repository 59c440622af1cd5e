// Stand-in for androidx.car.app.model.Action (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** A button: a titled or icon action, or one of the standard APP_ICON / BACK header actions. */
public final class Action {
    /**
     * Unlike the library, where getType gives an int constant, this stub's getType gives a String:
     * "APP_ICON", "BACK" or "CUSTOM".
     */
    public static final int FLAG_PRIMARY = 1;
    public static final Action APP_ICON = new Action("APP_ICON", null, null, null, null, 0);
    public static final Action BACK = new Action("BACK", null, null, null, null, 0);

    private final String type;
    private final CharSequence title;
    private final CarIcon icon;
    private final OnClickListener onClickListener;
    private final CarColor backgroundColor;
    private final int flags;

    private Action(String type, CharSequence title, CarIcon icon, OnClickListener listener, CarColor backgroundColor, int flags) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.onClickListener = listener;
        this.backgroundColor = backgroundColor;
        this.flags = flags;
    }

    /** "APP_ICON", "BACK" or "CUSTOM". */
    public String getType() {
        return type;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CarIcon getIcon() {
        return icon;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public CarColor getBackgroundColor() {
        return backgroundColor;
    }

    public int getFlags() {
        return flags;
    }

    public static final class Builder {
        private CharSequence title;
        private CarIcon icon;
        private OnClickListener onClickListener;
        private CarColor backgroundColor;
        private int flags;

        public Builder() {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(CarIcon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setBackgroundColor(CarColor color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        public Action build() {
            // This rejects only a null title with no icon; the library's builder also treats an
            // empty title as missing.
            if (title == null && icon == null) throw new IllegalStateException("An action must have a title or an icon");
            return new Action("CUSTOM", title, icon, onClickListener, backgroundColor, flags);
        }
    }
}
