// Stand-in for androidx.car.app.model.ActionStrip (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActionStrip {
    private final List<Action> actions;

    private ActionStrip(List<Action> actions) {
        this.actions = Collections.unmodifiableList(new ArrayList<>(actions));
    }

    public List<Action> getActions() {
        return actions;
    }

    public static final class Builder {
        private final List<Action> actions = new ArrayList<>();

        public Builder() {
        }

        public Builder addAction(Action action) {
            actions.add(action);
            return this;
        }

        /**
         * Unlike the library's builder, which throws on an empty strip, build here accepts a strip
         * with no actions.
         */
        public ActionStrip build() {
            return new ActionStrip(actions);
        }
    }
}
