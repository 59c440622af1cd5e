// Stand-in for androidx.car.app's CarToast (the car app library is not served by Maven Central).
package androidx.car.app;

/** A short message on the car screen; show() hands it to the car host (CarContext.HOST_TOASTS). */
public final class CarToast {
    public static final int LENGTH_LONG = 1;

    private final CharSequence text;

    private CarToast(CharSequence text) {
        this.text = text;
    }

    public static CarToast makeText(CarContext carContext, CharSequence text, int duration) {
        return new CarToast(text);
    }

    public void show() {
        if (text == null) throw new IllegalStateException("The toast has no text");
        CarContext.HOST_TOASTS.add(text);
    }
}
