// Stand-in for an obfuscated camera-pipe failure (only its code field is read).
package H;

public class i0_2 extends Throwable {
    public int q;
}
