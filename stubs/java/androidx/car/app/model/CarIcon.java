// Stand-in for androidx.car.app.model.CarIcon (the car app library is not served by Maven Central).
package androidx.car.app.model;

import androidx.core.graphics.drawable.IconCompat;

/** An icon for the car screen, optionally tinted. */
public final class CarIcon {
    private final IconCompat icon;
    private final CarColor tint;

    private CarIcon(IconCompat icon, CarColor tint) {
        this.icon = icon;
        this.tint = tint;
    }

    public IconCompat getIcon() {
        return icon;
    }

    public CarColor getTint() {
        return tint;
    }

    public static final class Builder {
        private final IconCompat icon;
        private CarColor tint;

        public Builder(IconCompat icon) {
            this.icon = icon;
        }

        public Builder setTint(CarColor tint) {
            this.tint = tint;
            return this;
        }

        public CarIcon build() {
            return new CarIcon(icon, tint);
        }
    }
}
