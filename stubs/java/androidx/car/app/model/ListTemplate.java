// Stand-in for androidx.car.app.model.ListTemplate (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A titled list: one plain list or several sectioned lists. */
public final class ListTemplate implements Template {
    private final CharSequence title;
    private final Action headerAction;
    private final ActionStrip actionStrip;
    private final ItemList singleList;
    private final List<SectionedItemList> sectionedLists;

    private ListTemplate(Builder b) {
        title = b.title;
        headerAction = b.headerAction;
        actionStrip = b.actionStrip;
        singleList = b.singleList;
        sectionedLists = Collections.unmodifiableList(new ArrayList<>(b.sectionedLists));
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

    public ItemList getSingleList() {
        return singleList;
    }

    public List<SectionedItemList> getSectionedLists() {
        return sectionedLists;
    }

    public static final class Builder {
        private CharSequence title;
        private Action headerAction;
        private ActionStrip actionStrip;
        private ItemList singleList;
        private final List<SectionedItemList> sectionedLists = new ArrayList<>();

        public Builder() {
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

        public Builder setSingleList(ItemList list) {
            sectionedLists.clear();
            this.singleList = list;
            return this;
        }

        /**
         * Unlike the library, which throws when a section has an empty header, any header is
         * accepted here.
         */
        public Builder addSectionedList(SectionedItemList list) {
            this.singleList = null;
            sectionedLists.add(list);
            return this;
        }

        /**
         * Only a missing list is rejected here; the library's builder also accepts an empty
         * template while it is loading, and this stub has no loading state.
         */
        public ListTemplate build() {
            if (singleList == null && sectionedLists.isEmpty()) throw new IllegalStateException("A list template needs a list");
            return new ListTemplate(this);
        }
    }
}
