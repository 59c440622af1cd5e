// Stand-in for CameraX session token
package core;

public final class SessionToken {
}
