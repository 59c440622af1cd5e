// Stand-in for the Flutter embedding: keeps the platform handlers by channel name; messages sent to
// Dart go to the receiver that the engine host installs.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private BinaryMessageHandler dart;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        if (dart != null) {
            dart.onMessage(new Object[]{channel, message}, callback == null ? r -> { } : callback);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message from Dart: an unregistered channel gets a null reply, as in the engine. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    /** The Dart side's receiver; it gets {channel, message} for each message sent to Dart. */
    public void setDartReceiver(BinaryMessageHandler receiver) {
        dart = receiver;
    }
}
