// Stand-in for androidx.car.app.model.MessageTemplate (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A message with an optional icon, title and buttons, or a loading spinner. */
public final class MessageTemplate implements Template {
    private final CharSequence message;
    private final CharSequence title;
    private final CarIcon icon;
    private final Action headerAction;
    private final List<Action> actions;
    private final boolean loading;

    private MessageTemplate(Builder b) {
        message = b.message;
        title = b.title;
        icon = b.icon;
        headerAction = b.headerAction;
        actions = Collections.unmodifiableList(new ArrayList<>(b.actions));
        loading = b.loading;
    }

    public CharSequence getMessage() {
        return message;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CarIcon getIcon() {
        return icon;
    }

    public Action getHeaderAction() {
        return headerAction;
    }

    public List<Action> getActions() {
        return actions;
    }

    public boolean isLoading() {
        return loading;
    }

    public static final class Builder {
        private final CharSequence message;
        private CharSequence title;
        private CarIcon icon;
        private Action headerAction;
        private final List<Action> actions = new ArrayList<>();
        private boolean loading;

        /**
         * Unlike the library's builder, which throws NullPointerException on a null message, this
         * constructor stores null as given.
         */
        public Builder(CharSequence message) {
            this.message = message;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(CarIcon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setHeaderAction(Action headerAction) {
            this.headerAction = headerAction;
            return this;
        }

        public Builder addAction(Action action) {
            actions.add(action);
            return this;
        }

        public Builder setLoading(boolean loading) {
            this.loading = loading;
            return this;
        }

        /**
         * build makes no checks: a loading template may still carry an icon or actions.
         */
        public MessageTemplate build() {
            return new MessageTemplate(this);
        }
    }
}
