/*
 * Turns a stored comma-separated list of reply ids into the driver's enabled quick replies, and
 * edits that list one id at a time. enabledIds is the single cleaning step: enabled and toggled
 * both start from it, so blank, repeated or unknown ids never reach their results. Results follow
 * catalog order, not the stored order. enabledIds falls back to the defaults list whenever nothing
 * known is left.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Quick-reply catalog; the driver picks which canned replies are enabled. Enabled ids are kept
 *  as a comma-separated list. */
public final class CarReplies {
    public static final CarReplies INSTANCE = new CarReplies();

    private CarReplies() {
    }

    /**
     * The order of this list fixes the order in which ids are returned and saved; each entry pairs
     * a stable id with a string resource.
     */
    public static final List<Reply> catalog = CollectionsKt.listOf(new Reply[]{
            new Reply("on_way", 2131689665),
            new Reply("arrived", 2131689663),
            new Reply("five_min", 2131689664),
            new Reply("where", 2131689670),
            new Reply("wait", 2131689669),
            new Reply("traffic", 2131689668)});

    /**
     * Returned whenever the stored list is blank or holds no known id; "traffic" is the only
     * catalog entry not on by default.
     */
    private static final List<String> defaults = CollectionsKt.listOf(new String[]{"on_way", "arrived", "five_min", "where", "wait"});

    public static final class Reply {
        private final String id;
        private final int res;

        public Reply(String id, int res) {
            Intrinsics.checkNotNullParameter(id, "id");
            this.id = id;
            this.res = res;
        }

        public final String getId() {
            return this.id;
        }

        public final int getRes() {
            return this.res;
        }
    }

    /** Sanitize a stored csv against the catalog (drop unknowns, dedupe); empty ⇒ defaults. */
    public static List<String> enabledIds(String csv) {
        Intrinsics.checkNotNullParameter(csv, "csv");
        if (StringsKt.isBlank(csv)) {
            return defaults;
        }
        // Split with no limit keeps empty pieces: " on_way, ,wait,," gives five pieces, which the
        // trim and the non-empty filter below reduce to on_way and wait.
        Iterable<String> raw = (Iterable<String>) StringsKt.split(csv, new char[]{','}, false, 0);
        ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(raw, 10));
        for (String item : raw) {
            trimmed.add(StringsKt.trim(item).toString());
        }
        ArrayList<String> nonEmpty = new ArrayList<>();
        for (String element : trimmed) {
            if (element.length() > 0) {
                nonEmpty.add(element);
            }
        }
        // The set drops duplicates; order is restored below by walking the catalog rather than the
        // stored text.
        Set<String> set = CollectionsKt.toSet(nonEmpty);
        ArrayList<String> catalogIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(catalog, 10));
        for (Reply reply : catalog) {
            catalogIds.add(reply.getId());
        }
        ArrayList<String> known = new ArrayList<>();
        for (String element : catalogIds) {
            if (set.contains(element)) {
                known.add(element);
            }
        }
        // A list of only unknown ids, such as "foo,bar", ends up here and gets the defaults, so
        // the result is never empty.
        if (known.isEmpty()) {
            return defaults;
        }
        return known;
    }

    /**
     * Maps the cleaned ids back to their Reply objects, in catalog order.
     */
    public static List<Reply> enabled(String csv) {
        Intrinsics.checkNotNullParameter(csv, "csv");
        List<String> ids = enabledIds(csv);
        ArrayList<Reply> result = new ArrayList<>();
        for (Reply element : catalog) {
            if (ids.contains(element.getId())) {
                result.add(element);
            }
        }
        return result;
    }

    /** Adds or removes one id; returns the csv unchanged rather than leaving no reply enabled. */
    public static String toggled(String csv, String id, boolean on) {
        Intrinsics.checkNotNullParameter(csv, "csv");
        Intrinsics.checkNotNullParameter(id, "id");
        // toMutableList makes a new list, so adding or removing here never touches the shared
        // defaults. A stored csv that held junk is written back clean on any toggle that does not
        // empty the list.
        ArrayList<String> next = (ArrayList<String>) CollectionsKt.toMutableList(enabledIds(csv));
        if (on && !next.contains(id)) {
            next.add(id);
        }
        if (!on) {
            next.remove(id);
        }
        // Only turning off the last enabled id can empty the list; the caller then gets its input
        // csv back as it was, not a cleaned copy.
        if (next.isEmpty()) {
            return csv;
        }
        // Re-emit in catalog order.
        ArrayList<String> catalogIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(catalog, 10));
        for (Reply reply : catalog) {
            catalogIds.add(reply.getId());
        }
        ArrayList<String> ordered = new ArrayList<>();
        for (String element : catalogIds) {
            if (next.contains(element)) {
                ordered.add(element);
            }
        }
        // Joined with plain commas, with no prefix, postfix or limit; enabled ids wait and on_way
        // come out as "on_way,wait".
        return CollectionsKt.joinToString(ordered, ",", "", "", -1, "...", null);
    }

    public static List<Reply> getCatalog() {
        return catalog;
    }
}
