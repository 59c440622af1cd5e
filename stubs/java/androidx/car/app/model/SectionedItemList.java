// Stand-in for androidx.car.app.model.SectionedItemList (the car app library is not served by Maven Central).
package androidx.car.app.model;

/** A list with a section header. */
public final class SectionedItemList {
    private final ItemList itemList;
    private final CharSequence header;

    private SectionedItemList(ItemList itemList, CharSequence header) {
        this.itemList = itemList;
        this.header = header;
    }

    public static SectionedItemList create(ItemList itemList, CharSequence header) {
        return new SectionedItemList(itemList, header);
    }

    public ItemList getItemList() {
        return itemList;
    }

    public CharSequence getHeader() {
        return header;
    }
}
