// Stand-in for androidx.car.app.model.Tab (the car app library is not served by Maven Central).
package androidx.car.app.model;

public final class Tab {
    private final CharSequence title;
    private final CarIcon icon;
    private final String contentId;

    private Tab(CharSequence title, CarIcon icon, String contentId) {
        this.title = title;
        this.icon = icon;
        this.contentId = contentId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CarIcon getIcon() {
        return icon;
    }

    public String getContentId() {
        return contentId;
    }

    public static final class Builder {
        private CharSequence title;
        private CarIcon icon;
        private String contentId;

        public Builder() {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(CarIcon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        /**
         * Builds even with fields unset; the library's build throws IllegalStateException unless
         * title, icon and content id are set.
         */
        public Tab build() {
            return new Tab(title, icon, contentId);
        }
    }
}
