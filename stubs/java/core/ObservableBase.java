// Stand-in for CameraX observable base
package core;

import java.util.Collection;

public class ObservableBase {
    public Registry registry;
    public Collection listeners;

    public static class Registry {
        public Object observers;
    }
}
