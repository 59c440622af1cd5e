// Stand-in for a registry key (library unclear)
package keys;

public final class Key {
}
