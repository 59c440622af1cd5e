// Stand-in for androidx.car.app.model.Pane (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rows and buttons of a PaneTemplate, or a loading spinner. */
public final class Pane {
    private final List<Row> rows;
    private final List<Action> actions;
    private final boolean loading;

    private Pane(Builder b) {
        rows = Collections.unmodifiableList(new ArrayList<>(b.rows));
        actions = Collections.unmodifiableList(new ArrayList<>(b.actions));
        loading = b.loading;
    }

    public List<Row> getRows() {
        return rows;
    }

    public List<Action> getActions() {
        return actions;
    }

    public boolean isLoading() {
        return loading;
    }

    public static final class Builder {
        private final List<Row> rows = new ArrayList<>();
        private final List<Action> actions = new ArrayList<>();
        private boolean loading;

        public Builder() {
        }

        public Builder addRow(Row row) {
            rows.add(row);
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
         * Unlike the library, which throws unless the pane either is loading or has rows, build
         * accepts an empty pane that is not loading, and rows together with loading.
         */
        public Pane build() {
            return new Pane(this);
        }
    }
}
