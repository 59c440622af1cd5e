// Stand-in for androidx.car.app.model.TabContents (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** The template shown under the active tab. */
public final class TabContents {
    private final Template template;

    private TabContents(Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    public static final class Builder {
        private final Template template;

        public Builder(Template template) {
            this.template = template;
        }

        public TabContents build() {
            return new TabContents(template);
        }
    }
}
