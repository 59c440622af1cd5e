// Stand-in for androidx.car.app's HostValidator (the car app library is not served by Maven Central).
package androidx.car.app.validation;

import android.content.Context;

import androidx.car.app.HostInfo;

import java.util.HashSet;
import java.util.Set;

/** Decides which car hosts may bind: all of them, or those whose package is in allow-list arrays. */
public final class HostValidator {
    public static final HostValidator ALLOW_ALL_HOSTS_VALIDATOR = new HostValidator(null);

    private final Set<String> allowedPackages;

    private HostValidator(Set<String> allowedPackages) {
        this.allowedPackages = allowedPackages;
    }

    public boolean isValidHost(HostInfo hostInfo) {
        return allowedPackages == null || allowedPackages.contains(hostInfo.getPackageName());
    }

    public static final class Builder {
        private final Context context;
        private final Set<String> allowed = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Each array item is "package" or "signature digest,package". */
        public Builder addAllowedHosts(int allowListResId) {
            for (String item : context.getResources().getStringArray(allowListResId)) {
                allowed.add(item.substring(item.lastIndexOf(',') + 1).trim());
            }
            return this;
        }

        public HostValidator build() {
            return new HostValidator(new HashSet<>(allowed));
        }
    }
}
