// Stand-in for androidx.car.app.model.PlaceMarker (the car app library is not served by Maven Central).
package androidx.car.app.model;

public final class PlaceMarker {
    private final CharSequence label;
    private final CarColor color;

    private PlaceMarker(CharSequence label, CarColor color) {
        this.label = label;
        this.color = color;
    }

    public CharSequence getLabel() {
        return label;
    }

    public CarColor getColor() {
        return color;
    }

    public static final class Builder {
        private CharSequence label;
        private CarColor color;

        public Builder() {
        }

        /**
         * Unlike the library, which rejects a label longer than three characters, any label is
         * stored here.
         */
        public Builder setLabel(CharSequence label) {
            this.label = label;
            return this;
        }

        public Builder setColor(CarColor color) {
            this.color = color;
            return this;
        }

        public PlaceMarker build() {
            return new PlaceMarker(label, color);
        }
    }
}
