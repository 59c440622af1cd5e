package camera.state;

import flow.IntStateFlow;

import support.MutableStateFactory;

public abstract class Defaults3A {

    /**
     * This is one shared flow per process, starting at 0.
     */
    public static final IntStateFlow defaults = MutableStateFactory.intFlow(0);
}
