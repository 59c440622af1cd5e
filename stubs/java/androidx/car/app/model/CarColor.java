// Stand-in for androidx.car.app.model.CarColor (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** A standard car colour (drawn by the host) or a custom one with a light and a dark variant. */
public final class CarColor {
    public static final CarColor PRIMARY = new CarColor("PRIMARY", 0);
    public static final CarColor RED = new CarColor("RED", 0);
    public static final CarColor GREEN = new CarColor("GREEN", 0);
    public static final CarColor BLUE = new CarColor("BLUE", 0);
    public static final CarColor YELLOW = new CarColor("YELLOW", 0);

    private final String name;
    private final int color;

    private CarColor(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public static CarColor createCustom(int color, int colorDark) {
        return new CarColor("CUSTOM", color);
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return name.equals("CUSTOM") ? String.format("#%06X", color & 0xFFFFFF) : name;
    }
}
