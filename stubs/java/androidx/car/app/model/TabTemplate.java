// Stand-in for androidx.car.app.model.TabTemplate (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Tabs with the active tab's contents; the host reports a chosen tab to the TabCallback. */
public final class TabTemplate implements Template {
    public interface TabCallback {
        default void onTabSelected(String tabContentId) {
        }
    }

    private final TabCallback tabCallback;
    private final Action headerAction;
    private final List<Tab> tabs;
    private final String activeTabContentId;
    private final TabContents tabContents;

    private TabTemplate(Builder b) {
        tabCallback = b.tabCallback;
        headerAction = b.headerAction;
        tabs = Collections.unmodifiableList(new ArrayList<>(b.tabs));
        activeTabContentId = b.activeTabContentId;
        tabContents = b.tabContents;
    }

    public TabCallback getTabCallback() {
        return tabCallback;
    }

    public Action getHeaderAction() {
        return headerAction;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public String getActiveTabContentId() {
        return activeTabContentId;
    }

    public TabContents getTabContents() {
        return tabContents;
    }

    public static final class Builder {
        private final TabCallback tabCallback;
        private Action headerAction;
        private final List<Tab> tabs = new ArrayList<>();
        private String activeTabContentId;
        private TabContents tabContents;

        public Builder(TabCallback tabCallback) {
            this.tabCallback = tabCallback;
        }

        public Builder setHeaderAction(Action headerAction) {
            this.headerAction = headerAction;
            return this;
        }

        public Builder addTab(Tab tab) {
            tabs.add(tab);
            return this;
        }

        public Builder setActiveTabContentId(String contentId) {
            this.activeTabContentId = contentId;
            return this;
        }

        public Builder setTabContents(TabContents tabContents) {
            this.tabContents = tabContents;
            return this;
        }

        /**
         * Builds any mix of fields unchecked; the library's build throws IllegalStateException for
         * a template it rejects, such as one with no tabs.
         */
        public TabTemplate build() {
            return new TabTemplate(this);
        }
    }
}
