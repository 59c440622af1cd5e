/*
 * Holds five untyped arguments and a boolean and, by mode, queues a ride action in CarRepo,
 * applies a resolved stream spec to a capture unit's output sink, or reports a load error to a
 * source listener. The constructor takes the mode as its last parameter and shifts the others by
 * one field: the parameter named mode fills first, first fills second, and so on, while the
 * boolean named fifth becomes enabled.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

import core.CameraHandle;
import core.ConfigReader;
import core.SourceInfo;

import player.SourceEventRelay;

import recording.CaptureUnit;
import recording.OutputSink;

import settings.ConfigBundle;

import source.LoadData;
import source.LoadInfo;
import source.PeriodId;

import spec.ConfigProvider;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONObject;

public final class CarWorkTask implements Runnable {

    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final boolean enabled;

    public CarWorkTask(Object mode, Object first, Object second, Object third, Object fourth, boolean fifth, int payload) {
        this.mode = payload;
        this.first = mode;
        this.second = first;
        this.third = second;
        this.fourth = third;
        this.fifth = fourth;
        this.enabled = fifth;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final String firstText = (String) first;
                final String secondText = (String) second;
                final Function1 callback = (Function1) third;
                final Context context = (Context) fourth;
                final JSONObject body = (JSONObject) fifth;
                CarRepo.rideActionQueued(firstText, secondText, callback, context, body, enabled);
                break;
            }
            case 1: {
                final CaptureUnit unit = (CaptureUnit) first;
                final ConfigProvider provider = (ConfigProvider) second;
                final CameraHandle camera = (CameraHandle) third;
                final ConfigReader config = (ConfigBundle) fourth;
                final SourceInfo sourceInfo = (SourceInfo) fifth;
                // Work is done only while this camera is still the unit's bound camera, so a task
                // queued before a rebind does nothing.
                if (camera == unit.boundCamera()) {
                    unit.streamSpec = provider.resolve(camera, true);
                    // The sink is looked up in the config under SINK_KEY; if it is missing,
                    // requireNonNull throws before configure is reached.
                    final OutputSink sink = (OutputSink) config.get(ConfigBundle.SINK_KEY);
                    Objects.requireNonNull(sink);
                    sink.configure(unit.streamSpec, sourceInfo, enabled);
                    // State is refreshed after the sink is configured, so it reflects the newly
                    // resolved stream spec.
                    unit.refreshState();
                    break;
                }
                break;
            }
            default: {
                final SourceEventRelay relay = (SourceEventRelay) first;
                final Pair pair = (Pair) second;
                final LoadInfo loadInfo = (LoadInfo) third;
                final LoadData loadData = (LoadData) fourth;
                final IOException error = (IOException) fifth;
                // The pair carries an Integer in first and a PeriodId in second; both are unpacked
                // and passed along with the load details, the error and the enabled flag.
                relay.parent.listener.onLoadError((Integer) pair.first, (PeriodId) pair.second, loadInfo, loadData,
                        error, enabled);
                break;
            }
        }
    }
}
