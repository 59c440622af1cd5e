// Stand-in for an obfuscated camera-pipe retry coroutine.
package x;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class U0_2 implements Function2<Object, Object, Object> {
    public U0_2(Z0_2 owner, m1_2 expected, S0_2 operation, Continuation continuation) {
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return Unit.INSTANCE;
    }
}
