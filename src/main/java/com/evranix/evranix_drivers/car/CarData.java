/*
 * Keeps the driver app's shared remote data as static CarLoad instances, each built around a fetch
 * function that requests one backend path through CarDataKt.fetchJson and passes the JSON to the
 * matching CarDataKt parser. Five fixed loads cover single endpoints. Market lists and charter
 * details are created lazily, one per service or request id, and kept in maps. The singleton's
 * getters return the same static loads, and clearAll drops them together.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

/**
 * Shared data loads used by several screens, one CarLoad per endpoint;
 * market lists and charter details get one CarLoad per key.
 */
public final class CarData {
    public static final CarData INSTANCE = new CarData();

    private CarData() {
    }

    /**
     * Each fixed load is created once, at class initialisation, and is shared by every caller,
     * whether reached through the static field or an INSTANCE getter.
     */
    public static final CarLoad<CarHub> hub = new CarLoad<>(CarData::fetchHub);
    public static final CarLoad<List<CarCourier>> couriers = new CarLoad<>(CarData::fetchCouriers);
    public static final CarLoad<List<CarCharterJob>> charters = new CarLoad<>(CarData::fetchCharters);

    /** The market tabs and gate. */
    public static final CarLoad<CarMarketTabs> marketTabs = new CarLoad<>(CarData::fetchMarketTabs);

    /** Notifications list + unread count. */
    public static final CarLoad<CarInbox> inbox = new CarLoad<>(CarData::fetchInbox);

    public CarLoad<CarHub> getHub() { return hub; }
    public CarLoad<List<CarCourier>> getCouriers() { return couriers; }
    public CarLoad<List<CarCharterJob>> getCharters() { return charters; }
    public CarLoad<CarMarketTabs> getMarketTabs() { return marketTabs; }
    public CarLoad<CarInbox> getInbox() { return inbox; }

    /** Market lists, keyed by service. */
    private static final HashMap<String, CarLoad<List<CarMarketCard>>> lists = new HashMap<>();
    /**
     * Returns the cached load for this service and creates it on first use. The lambda captures
     * service, so each load fetches only its own list, and repeated calls with an equal key return
     * the same instance.
     */
    public static CarLoad<List<CarMarketCard>> marketList(String service) {
        CarLoad<List<CarMarketCard>> l = lists.get(service);
        if (l == null) { l = new CarLoad<>(data -> fetchMarketList(service, data)); lists.put(service, l); }
        return l;
    }

    /** Charter details, keyed by request id. */
    private static final HashMap<String, CarLoad<CarCharterDetail>> details = new HashMap<>();
    /**
     * Uses the same lazy per-key caching as marketList, keyed here by request id.
     */
    public static CarLoad<CarCharterDetail> charterDetail(String requestId) {
        CarLoad<CarCharterDetail> d = details.get(requestId);
        if (d == null) { d = new CarLoad<>(data -> fetchCharterDetail(requestId, data)); details.put(requestId, d); }
        return d;
    }

    /** Drop every cached load. */
    public static void clearAll() {
        // Emptying the maps discards the per-key loads, so the next marketList or charterDetail
        // call builds a new CarLoad; references that callers already hold are not cleared by this
        // method.
        marketTabs.clear(); inbox.clear(); hub.clear(); couriers.clear(); charters.clear();
        lists.clear(); details.clear();
    }

    private static LoadOut fetchHub(@NonNull CarSessionData data) {
        return CarDataKt.fetchJson(data, "/driver/location", j ->
                CarDataKt.parseHub(j));
    }

    private static LoadOut fetchCouriers(@NonNull CarSessionData data) {
        return CarDataKt.fetchJson(data, "/cargo/driver/tasks", j ->
                CarDataKt.parseCouriers(j));
    }

    private static LoadOut fetchCharters(@NonNull CarSessionData data) {
        return CarDataKt.fetchJson(data, "/driver/charters/upcoming", j ->
                CarDataKt.parseCharterJobs(j));
    }

    private static LoadOut fetchMarketTabs(@NonNull CarSessionData data) {
        return CarDataKt.fetchJson(data, "/driver/marketplace/tabs", j ->
                CarDataKt.parseMarketTabs(j));
    }

    static LoadOut fetchMarketList(@NonNull String service,
                                           @NonNull CarSessionData data) {
        // The service is URL-encoded as a query value and the page is fixed at 6 cards; for
        // example, service "city ride" gives
        // /driver/marketplace/trips?service=city%20ride&limit=6.
        final String path = "/driver/marketplace/trips?service=" + Uri.encode(service)
                + "&limit=6";
        return CarDataKt.fetchJson(data, path, j ->
                CarDataKt.parseMarketPage(j));
    }

    static LoadOut fetchCharterDetail(@NonNull String requestId,
                                              @NonNull CarSessionData data) {
        // The request id becomes a path segment, so Uri.encode escapes any slash or space in it
        // instead of letting it change the path.
        final String path = "/driver/charters/" + Uri.encode(requestId);
        return CarDataKt.fetchJson(data, path, j ->
                CarDataKt.parseCharterDetail(j));
    }

    private static LoadOut fetchInbox(@NonNull CarSessionData data) {
        return CarDataKt.fetchJson(data, "/notifications?limit=12", j ->
                CarDataKt.parseInbox(j));
    }
}
