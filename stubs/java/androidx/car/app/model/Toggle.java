// Stand-in for androidx.car.app.model.Toggle (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** An on/off switch of a row. */
public final class Toggle {
    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);
    }

    private final OnCheckedChangeListener listener;
    private final boolean checked;

    private Toggle(OnCheckedChangeListener listener, boolean checked) {
        this.listener = listener;
        this.checked = checked;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public static final class Builder {
        private final OnCheckedChangeListener listener;
        private boolean checked;

        public Builder(OnCheckedChangeListener listener) {
            this.listener = listener;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Toggle build() {
            return new Toggle(listener, checked);
        }
    }
}
