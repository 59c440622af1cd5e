// Stand-in for profileinstaller DiagnosticsCallback
package support;

public interface StartupCallback {
}
