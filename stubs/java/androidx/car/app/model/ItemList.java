// Stand-in for androidx.car.app.model.ItemList (the car app library is not served by Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rows of a list; a selectable list reports the chosen index to its OnSelectedListener. */
public final class ItemList {
    public interface OnSelectedListener {
        void onSelected(int selectedIndex);
    }

    private final List<Item> items;
    private final CharSequence noItemsMessage;
    private final int selectedIndex;
    private final OnSelectedListener onSelectedListener;

    private ItemList(Builder b) {
        items = Collections.unmodifiableList(new ArrayList<>(b.items));
        noItemsMessage = b.noItemsMessage;
        selectedIndex = b.selectedIndex;
        onSelectedListener = b.onSelectedListener;
    }

    public List<Item> getItems() {
        return items;
    }

    public CharSequence getNoItemsMessage() {
        return noItemsMessage;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public OnSelectedListener getOnSelectedListener() {
        return onSelectedListener;
    }

    public static final class Builder {
        private final List<Item> items = new ArrayList<>();
        private CharSequence noItemsMessage;
        private int selectedIndex;
        private OnSelectedListener onSelectedListener;

        public Builder() {
        }

        public Builder addItem(Item item) {
            items.add(item);
            return this;
        }

        public Builder setNoItemsMessage(CharSequence message) {
            this.noItemsMessage = message;
            return this;
        }

        /**
         * Unlike the library, which throws on a negative index, setSelectedIndex here stores any
         * value.
         */
        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setOnSelectedListener(OnSelectedListener listener) {
            this.onSelectedListener = listener;
            return this;
        }

        /**
         * build makes no checks, so the selected index may lie outside the items, even with a
         * listener set.
         */
        public ItemList build() {
            return new ItemList(this);
        }
    }
}
