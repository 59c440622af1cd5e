// Stand-in for an obfuscated library type tag.
package w5;

public final class e_2 {
}
