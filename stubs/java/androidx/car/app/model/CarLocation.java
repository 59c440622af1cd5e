// Stand-in for androidx.car.app.model.CarLocation (the car app library is not served by Maven Central).
package androidx.car.app.model;

public final class CarLocation {
    private final double latitude;
    private final double longitude;

    private CarLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static CarLocation create(double latitude, double longitude) {
        return new CarLocation(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
