// Stand-in for car-app host callback interface
package androidx.car.app;

public interface IOnDoneCallback {
}
