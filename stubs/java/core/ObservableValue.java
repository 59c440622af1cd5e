// Stand-in for CameraX observable value
package core;

public class ObservableValue extends ObservableBase {
}
