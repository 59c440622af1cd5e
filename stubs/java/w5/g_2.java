// Stand-in for an obfuscated library owner object whose queue takes posted tasks.
package w5;

public final class g_2 {
    public g_2 d;

    public void a(Object task) {
    }
}
