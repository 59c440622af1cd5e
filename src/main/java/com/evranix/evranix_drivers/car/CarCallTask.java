/*
 * Defers a repository call or a session rebind so it can be run later as a Runnable. The
 * constructor chosen fixes the mode and spreads its arguments over six untyped final fields, and
 * run() casts them back. Modes 0 and 1 both end in CarRepo.callTaskRun with the same argument
 * layout and differ only in the order their constructors take the values. Mode 2 calls
 * SessionBinder.rebind.
 */
package com.evranix.evranix_drivers.car;

import binding.SessionBinder;

import kotlin.jvm.functions.Function1;

import core.CameraHandle;

import spec.ConfigProvider;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class CarCallTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object payload;
    public final Object entry;

    /**
     * Mode 0 layout: the String parameter named mode is stored in first, the one named first in
     * second, the JSONObject in payload and the Function1 in entry.
     */
    public CarCallTask(Context target, String mode, String first, JSONObject second, String third, Function1 entry) {
        this.mode = 0;
        this.target = target;
        this.first = mode;
        this.second = first;
        this.payload = second;
        this.third = third;
        this.entry = entry;
    }

    /**
     * Mode 1 takes the Context third and the JSONObject last, but stores them in the same fields
     * as mode 0, so both modes reach callTaskRun identically.
     */
    public CarCallTask(String first, Function1 entry, Context second, String third, String payload, JSONObject fifth) {
        this.mode = 1;
        this.first = first;
        this.entry = entry;
        this.target = second;
        this.second = third;
        this.third = payload;
        this.payload = fifth;
    }

    public CarCallTask(SessionBinder target, CameraHandle mode, CameraHandle first, ConfigProvider second,
            ConfigProvider third, Map.Entry payload) {
        this.mode = 2;
        this.target = target;
        this.first = mode;
        this.second = first;
        this.third = second;
        this.payload = third;
        this.entry = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final Context context = (Context) target;
                final String firstText = (String) first;
                final String secondText = (String) second;
                final JSONObject body = (JSONObject) payload;
                final String thirdText = (String) third;
                final Function1 callback = (Function1) entry;
                CarRepo.callTaskRun(context, firstText, secondText, body, thirdText, callback);
                break;
            }
            case 1: {
                final String firstText = (String) first;
                final Function1 callback = (Function1) entry;
                final Context context = (Context) target;
                final String secondText = (String) second;
                final String thirdText = (String) third;
                final JSONObject body = (JSONObject) payload;
                CarRepo.callTaskRun(context, firstText, secondText, body, thirdText, callback);
                break;
            }
            // Any mode other than 0 or 1 is treated as the rebind case, and only the third
            // constructor sets mode 2.
            default:
                ((SessionBinder) target).rebind((CameraHandle) first, (CameraHandle) second, (ConfigProvider) third,
                        (ConfigProvider) payload, (Map.Entry) entry);
                break;
        }
    }
}
