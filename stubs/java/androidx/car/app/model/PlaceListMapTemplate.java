// Stand-in for androidx.car.app.model.PlaceListMapTemplate (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** A list of places beside a map. */
public final class PlaceListMapTemplate implements Template {
    private final ItemList itemList;
    private final CharSequence title;
    private final Action headerAction;
    private final boolean currentLocationEnabled;
    private final ActionStrip actionStrip;

    private PlaceListMapTemplate(Builder b) {
        itemList = b.itemList;
        title = b.title;
        headerAction = b.headerAction;
        currentLocationEnabled = b.currentLocationEnabled;
        actionStrip = b.actionStrip;
    }

    public ItemList getItemList() {
        return itemList;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Action getHeaderAction() {
        return headerAction;
    }

    public boolean isCurrentLocationEnabled() {
        return currentLocationEnabled;
    }

    public ActionStrip getActionStrip() {
        return actionStrip;
    }

    public static final class Builder {
        private ItemList itemList;
        private CharSequence title;
        private Action headerAction;
        private boolean currentLocationEnabled;
        private ActionStrip actionStrip;

        public Builder() {
        }

        public Builder setItemList(ItemList itemList) {
            this.itemList = itemList;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setHeaderAction(Action headerAction) {
            this.headerAction = headerAction;
            return this;
        }

        public Builder setCurrentLocationEnabled(boolean enabled) {
            this.currentLocationEnabled = enabled;
            return this;
        }

        public Builder setActionStrip(ActionStrip actionStrip) {
            this.actionStrip = actionStrip;
            return this;
        }

        /**
         * Unlike the library, which rejects a template that has no item list and is not loading,
         * this stub has no loading state and builds even with a null item list.
         */
        public PlaceListMapTemplate build() {
            return new PlaceListMapTemplate(this);
        }
    }
}
