// Stand-in for a loaded value (library unclear)
package values;

public final class LoadedValue {
}
