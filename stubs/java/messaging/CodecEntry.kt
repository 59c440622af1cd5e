// Stand-in for a codec entry type that MultiChannelHandler kind 7 keeps (type only).
package messaging

interface CodecEntry
