/*
 * Bundles three unrelated one-argument callbacks in one class: which picks the behaviour, and each
 * case reads the four untyped slots with its own casts. Case 0 forwards a broadcast action's
 * ApiResult to CarActionReceiver. Case 1 builds a w5.d_2 from the slots and the thrown value and
 * hands it to owner.d.a. Any other value either launches a coroutine or copies a finished
 * Deferred's outcome into an operation's CompletableDeferred.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import H.i0_2;

import kotlinx.coroutines.Job;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

import x.S0_2;
import x.U0_2;
import x.Z0_2;
import x.m1_2;

public final class CarActionCallback implements Function1 {
    public final int which;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CarActionCallback(Object first, Object second, Object third, Object fourth, int which) {
        this.which = which;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Constructor used for case 0; the context goes into third and the extra string into second,
     * which matches the casts in invoke.
     */
    public CarActionCallback(String action, Context context, String extra, BroadcastReceiver.PendingResult pendingResult) {
        this.which = 0;
        this.first = action;
        this.third = context;
        this.second = extra;
        this.fourth = pendingResult;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.which) {
            case 0:
                return CarActionReceiver.onActionResult((String) this.first, (Context) this.third, (String) this.second, (BroadcastReceiver.PendingResult) this.fourth, (ApiResult) obj);
            case 1: {
                w5.g_2 owner = (w5.g_2) this.first;
                w5.e_2 type = (w5.e_2) this.second;
                Function0 callback = (Function0) this.third;
                Throwable error = (Throwable) this.fourth;
                Throwable thrown = (Throwable) obj;
                owner.d.a(new w5.d_2(owner, type, thrown, callback, error));
                return Unit.INSTANCE;
            }
            default: {
                Z0_2 owner = (Z0_2) this.first;
                kotlinx.coroutines.Deferred deferred = (kotlinx.coroutines.Deferred) this.second;
                S0_2 operation = (S0_2) this.third;
                m1_2 expected = (m1_2) this.fourth;
                Throwable thrown = (Throwable) obj;
                // An i0_2 whose q equals 3 skips the copy below and instead launches U0_2 on
                // owner.b.e with the default start, leaving operation.d untouched on this path.
                if (thrown instanceof i0_2) {
                    if (((i0_2) thrown).q == 3) {
                        kotlinx.coroutines.BuildersKt.launch(owner.b.e, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new U0_2(owner, expected, operation, null));
                        return Unit.INSTANCE;
                    }
                }
                // The outcome is copied in three ways: a CancellationException cancels the
                // destination, any other throwable completes it exceptionally, and a null
                // throwable counts as success.
                kotlinx.coroutines.CompletableDeferred destination = operation.d;
                if (thrown != null) {
                    if (thrown instanceof CancellationException) {
                        CancellationException cancellationException = (CancellationException) thrown;
                        ((Job) destination).cancel(cancellationException);
                    } else {
                        destination.completeExceptionally(thrown);
                    }
                } else {
                    // getCompleted throws IllegalStateException unless the deferred is already
                    // complete, so this branch needs invoke to run after completion.
                    Object completionValue = deferred.getCompleted();
                    destination.complete(completionValue);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
