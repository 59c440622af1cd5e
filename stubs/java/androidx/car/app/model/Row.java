// Stand-in for androidx.car.app.model.Row (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list or pane row: a title, up to two lines of text, an image, and a click or a toggle. */
public final class Row implements Item {
    private final CharSequence title;
    private final List<CharSequence> texts;
    private final CarIcon image;
    private final boolean browsable;
    private final OnClickListener onClickListener;
    private final Toggle toggle;
    private final Metadata metadata;

    private Row(Builder b) {
        title = b.title;
        texts = Collections.unmodifiableList(new ArrayList<>(b.texts));
        image = b.image;
        browsable = b.browsable;
        onClickListener = b.onClickListener;
        toggle = b.toggle;
        metadata = b.metadata;
    }

    public CharSequence getTitle() {
        return title;
    }

    public List<CharSequence> getTexts() {
        return texts;
    }

    public CarIcon getImage() {
        return image;
    }

    public boolean isBrowsable() {
        return browsable;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public Toggle getToggle() {
        return toggle;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static final class Builder {
        private CharSequence title;
        private final List<CharSequence> texts = new ArrayList<>();
        private CarIcon image;
        private boolean browsable;
        private OnClickListener onClickListener;
        private Toggle toggle;
        private Metadata metadata;

        public Builder() {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder addText(CharSequence text) {
            texts.add(text);
            return this;
        }

        public Builder setImage(CarIcon image) {
            this.image = image;
            return this;
        }

        public Builder setBrowsable(boolean browsable) {
            this.browsable = browsable;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setToggle(Toggle toggle) {
            this.toggle = toggle;
            return this;
        }

        public Builder setMetadata(Metadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Row build() {
            // The library's build also rejects a browsable row without a click listener and a row
            // that has both a toggle and a click listener; this stub checks only the title.
            if (title == null) throw new IllegalStateException("A row must have a title");
            return new Row(this);
        }
    }
}
