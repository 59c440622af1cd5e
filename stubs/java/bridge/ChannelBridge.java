// Stand-in for a Flutter plugin's channel holder
package bridge;

import channels.ReplyChannel;

public class ChannelBridge {
    public ReplyChannel channel;
}
