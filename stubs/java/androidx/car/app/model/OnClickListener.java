// Stand-in for androidx.car.app.model.OnClickListener (the car app library is not served by Maven Central).
package androidx.car.app.model;

public interface OnClickListener {
    void onClick();
}
