package com.evranix.evranix_drivers.car;

import E6.a_2;
import E6.l_2;

import H.i0_2;

import P6.p0;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.concurrent.CancellationException;

import q6.n_2;

import x.S0_2;
import x.U0_2;
import x.Z0_2;
import x.m1_2;

/**
 * One class serves three unrelated callbacks. The value of which decides how the four untyped
 * fields are cast, so each construction must fill them in that branch's order.
 */
public final class CarActionCallback implements l_2 {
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
     * Puts the context in third and the extra in second, the slots case 0 reads them from.
     * Swapping them would fail the casts.
     */
    public CarActionCallback(String action, Context context, String extra, BroadcastReceiver.PendingResult pendingResult) {
        this.which = 0;
        this.first = action;
        this.third = context;
        this.second = extra;
        this.fourth = pendingResult;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.which) {
            case 0:
                return CarActionReceiver.handleResult((String) this.first, (Context) this.third, (String) this.second, (BroadcastReceiver.PendingResult) this.fourth, (ApiResult) obj);
            case 1: {
                w5.g_2 owner = (w5.g_2) this.first;
                w5.e_2 type = (w5.e_2) this.second;
                a_2 callback = (a_2) this.third;
                Throwable error = (Throwable) this.fourth;
                Throwable thrown = (Throwable) obj;
                owner.d.a(new w5.d_2(owner, type, thrown, callback, error));
                return n_2.a;
            }
            default: {
                Z0_2 owner = (Z0_2) this.first;
                P6.G_2 deferred = (P6.G_2) this.second;
                S0_2 operation = (S0_2) this.third;
                m1_2 expected = (m1_2) this.fourth;
                Throwable thrown = (Throwable) obj;
                // An i0_2 whose q is 3 returns here and leaves the destination uncompleted on this
                // path.
                if (thrown instanceof i0_2) {
                    if (((i0_2) thrown).q == 3) {
                        P6.D_2.t(owner.b.e, null, new U0_2(owner, expected, operation, null), 3);
                        return n_2.a;
                    }
                }
                P6.r_2 destination = operation.d;
                // A null throwable means success and passes the deferred's value on. A
                // CancellationException takes a separate route from other failures.
                if (thrown != null) {
                    if (thrown instanceof CancellationException) {
                        CancellationException cancellationException = (CancellationException) thrown;
                        ((p0) destination).D(cancellationException);
                    } else {
                        ((P6.s_2) destination).i0(thrown);
                    }
                } else {
                    Object completionValue = deferred.e();
                    ((P6.s_2) destination).V(completionValue);
                }
                return n_2.a;
            }
        }
    }
}
