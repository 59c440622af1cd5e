// Stand-in for androidx.activity OnBackPressedDispatcher holder
package activity;

public class ActivityHolder {
}
