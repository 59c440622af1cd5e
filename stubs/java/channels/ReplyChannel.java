// Stand-in for Flutter MethodChannel.invokeMethod
package channels;

public interface ReplyChannel {
    void send(String method, Object arguments, Object callback);
}
