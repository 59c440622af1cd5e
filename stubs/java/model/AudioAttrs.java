// Stand-in for media3 AudioAttributes
package model;

public final class AudioAttrs {
}
