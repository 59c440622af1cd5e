// Stand-in for androidx.car.app.model.Template (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** What a screen shows: one of the template kinds. */
public interface Template {
}
