// Stand-in for androidx.car.app.model.PaneTemplate (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** A titled pane of rows and buttons. */
public final class PaneTemplate implements Template {
    private final Pane pane;
    private final CharSequence title;
    private final Action headerAction;
    private final ActionStrip actionStrip;

    private PaneTemplate(Builder b) {
        pane = b.pane;
        title = b.title;
        headerAction = b.headerAction;
        actionStrip = b.actionStrip;
    }

    public Pane getPane() {
        return pane;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Action getHeaderAction() {
        return headerAction;
    }

    public ActionStrip getActionStrip() {
        return actionStrip;
    }

    public static final class Builder {
        private final Pane pane;
        private CharSequence title;
        private Action headerAction;
        private ActionStrip actionStrip;

        /**
         * Unlike the library's builder, which throws NullPointerException on a null pane, a null
         * pane is stored here.
         */
        public Builder(Pane pane) {
            this.pane = pane;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setHeaderAction(Action headerAction) {
            this.headerAction = headerAction;
            return this;
        }

        public Builder setActionStrip(ActionStrip actionStrip) {
            this.actionStrip = actionStrip;
            return this;
        }

        public PaneTemplate build() {
            return new PaneTemplate(this);
        }
    }
}
