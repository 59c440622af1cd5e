/*
 * Checks that zztt sends each record through a transport it gets from the shared TransportRuntime.
 * After a first record with mode and kind 0, a JSON transport appears whose event payload, passed
 * through its transformer, gives the record's bytes. After mode and kind switch to 1, a proto
 * transport named FIREBASE_ML_SDK sends an EncodedEvent holding the bytes as they are.
 */
package com.google.mlkit.zzmediapipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import runtime.Transport;
import runtime.TransportRuntime;
import transport.EncodedEvent;
import transport.Event;

public class ZzttTest {
    private static zztb record(int kind, byte[] bytes) {
        return new zztb() {
            public int zza() {
                return kind;
            }

            public Object zze(int mode, boolean compact) {
                return bytes;
            }
        };
    }

    @Test
    public void sendsEachRecordThroughTheTransportItsConfigNames() throws Exception {
        List<Transport> made = TransportRuntime.getInstance().transports;
        // The runtime is a singleton that keeps every transport made so far, so only those past
        // before belong to this test.
        int before = made.size();
        int[] mode = {0};
        zztt logger = new zztt(null, () -> mode[0]);
        byte[] json = {1};
        byte[] proto = {2};
        logger.zza(record(0, json));
        mode[0] = 1;
        logger.zza(record(1, proto));
        assertEquals(before + 2, made.size());
        Transport jsonTransport = made.get(before);
        Transport protoTransport = made.get(before + 1);
        assertEquals("json", jsonTransport.encoding.name);
        assertEquals("proto", protoTransport.encoding.name);
        assertEquals("FIREBASE_ML_SDK", protoTransport.name);
        List<Event> sentJson = jsonTransport.sent;
        assertEquals(1, sentJson.size());
        assertArrayEquals(json, (byte[]) jsonTransport.transformer.apply(sentJson.get(0).payload));
        assertEquals(1, protoTransport.sent.size());
        assertTrue(protoTransport.sent.get(0) instanceof EncodedEvent);
        assertArrayEquals(proto, (byte[]) protoTransport.sent.get(0).payload);
    }
}
