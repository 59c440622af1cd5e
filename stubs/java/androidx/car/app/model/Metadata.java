// Stand-in for androidx.car.app.model.Metadata (the car app library is not served by Maven Central).
package androidx.car.app.model;

public final class Metadata {
    private final Place place;

    private Metadata(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }

    public static final class Builder {
        private Place place;

        public Builder() {
        }

        public Builder setPlace(Place place) {
            this.place = place;
            return this;
        }

        public Metadata build() {
            return new Metadata(place);
        }
    }
}
