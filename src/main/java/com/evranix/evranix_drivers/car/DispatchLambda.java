/*
 * A single Function1 whose behaviour is picked by kind, with first, second and third holding the
 * values each kind needs. Kind 0 forwards an ApiResult to HomeScreen.onStartTripResult, and kind 1
 * stores a value resolved from a Context in a Registry. Kind 2 settles a CompletableDeferred from
 * another Deferred's outcome, and any other kind dispatches a request. The casts in invoke fix
 * what each slot must hold, so an instance built with mismatched objects fails with
 * ClassCastException when invoked.
 */
package com.evranix.evranix_drivers.car;

import android.content.Context;

import java.util.concurrent.CancellationException;

import app.api.ParamsMapper;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Deferred;
import dispatch.Dispatcher;
import keys.Key;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import registry.Registry;
import request.Request;
import resolver.Resolver;

/**
 * One class for several callbacks. What first, second, third and the argument hold depends on kind.
 */
public final class DispatchLambda implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchLambda(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0: {
                // Returns whatever onStartTripResult returns, using the screen, string and ride
                // captured when the instance was created.
                return HomeScreen.onStartTripResult((HomeScreen) this.first, (String) this.second, (CarRide) this.third, (ApiResult) argument);
            }
            // Stores the resolved value under the key and passes the argument through as the result.
            case 1: {
                Registry registry = (Registry) this.first;
                Key key = (Key) this.second;
                Context context = (Context) this.third;
                Void result = (Void) argument;
                registry.put(key, Resolver.resolve(context));
                return result;
            }
            case 2: {
                Deferred valueSource = (Deferred) this.first;
                CompletableDeferred eventChannel = (CompletableDeferred) this.second;
                Function1 mapTo = (Function1) this.third;
                Throwable it = (Throwable) argument;
                // A null throwable means success, and eventChannel is completed with mapTo applied
                // to valueSource's completed value. A CancellationException cancels the channel;
                // any other throwable completes it exceptionally.
                if (it != null) {
                    if (!(it instanceof CancellationException)) {
                        eventChannel.completeExceptionally(it);
                    } else {
                        eventChannel.cancel((CancellationException) it);
                    }
                } else {
                    eventChannel.complete(mapTo.invoke(valueSource.getCompleted()));
                }

                return Unit.INSTANCE;
            }
            default: {
                Dispatcher dispatcher = (Dispatcher) this.first;
                Request request = (Request) this.second;
                ParamsMapper paramsMapper = (ParamsMapper) this.third;
                String s = (String) argument;
                dispatcher.dispatch(request, paramsMapper);
                return Unit.INSTANCE;
            }
        }
    }

}
