// Stand-in for androidx.car.app.model.Item (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** An entry of an ItemList. */
public interface Item {
}
