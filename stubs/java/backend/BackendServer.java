// Stand-in for the driver backend the car app calls (20 endpoints): in-memory state seeded from seed.json, on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BackendServer {
    private static final List<String> ACTIVE = List.of("ACCEPTED", "ARRIVED", "IN_PROGRESS");

    private final HttpServer http;
    private final JSONObject db;
    private final JSONArray seedRides;
    private final String token;
    private final String me;
    private final Map<String, Object[]> instantTakes = new HashMap<>();
    private final Map<String, String> declined = new HashMap<>();
    private final Map<String, JSONObject> offers = new HashMap<>();
    private long onlineSince;
    private int nextId = 1;

    /** An error reply: HTTP status, code and message. */
    private static final class Fail extends RuntimeException {
        final int status;
        final JSONObject body;

        Fail(int status, String code, String message) throws Exception {
            super(code);
            this.status = status;
            this.body = new JSONObject().put("code", code).put("message", message);
        }
    }

    private BackendServer(JSONObject seed) throws Exception {
        db = seed;
        seedRides = new JSONArray(seed.getJSONArray("rides").toString());
        token = seed.getString("token");
        me = seed.getString("driverId");
        long now = System.currentTimeMillis();
        for (JSONObject r : list(db.getJSONArray("rides"))) {
            if (r.has("_expiresInSeconds")) r.put("_expiresAt", now + r.getLong("_expiresInSeconds") * 1000);
            if (r.has("_completedMinutesAgo")) r.put("completedAt", iso(now - r.getLong("_completedMinutesAgo") * 60000));
        }
        for (JSONObject n : list(db.getJSONArray("notifications"))) n.put("sentAt", iso(now - n.getLong("_minutesAgo") * 60000));
        for (JSONObject c : list(db.getJSONArray("charters"))) c.put("startsAt", iso(now + c.getLong("_startsInMinutes") * 60000));
        for (JSONObject t : list(db.getJSONObject("marketplace").getJSONArray("trips")))
            t.put("startsAt", iso(now + t.getLong("_startsInMinutes") * 60000));
        for (JSONObject s : list(db.getJSONArray("shuttles"))) s.put("startTimeUtc", iso(now + s.getLong("_startsInMinutes") * 60000));
        if (driver().optBoolean("online")) onlineSince = now;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port with the shipped seed data. */
    public static BackendServer start() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            return new BackendServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public String token() { return token; }

    public void stop() { http.stop(0); }

    public String book() { return book("ON_DEMAND"); }

    /**
     * A passenger books a ride of [service]: a new open request like the seed's last open one of that service (r-102, r-103),
     * for 10 minutes; a parcel (SHIPPING) asks for the recipient's code at delivery. Returns its id.
     */
    public String book(String service) {
        return op(() -> {
            JSONObject like = null;
            for (JSONObject r : list(seedRides)) if (r.getString("serviceKey").equals(service) && r.getString("status").equals("REQUESTED")) like = r;
            if (like == null) throw new IllegalArgumentException("No service " + service + " to book");
            JSONArray rides = db.getJSONArray("rides");
            String id = "r-" + (rides.length() + 99);
            JSONObject r = new JSONObject(like.toString()).put("id", id).put("_expiresAt", System.currentTimeMillis() + 600_000);
            if (service.equals("SHIPPING")) r.put("details", new JSONObject().put("proofOfDelivery", "OTP"));
            rides.put(r);
            return id;
        });
    }

    /** The operator sets a dispatch setting or a driver field; [value] is read as the field's type (a list: comma-separated). */
    public String set(String key, String value) {
        return op(() -> {
            JSONObject where = db.getJSONObject("dispatch").has(key) ? db.getJSONObject("dispatch") : driver();
            if (!where.has(key) || key.equals("online")) throw new IllegalArgumentException("No setting " + key);
            Object old = where.get(key), v = value;
            if (old instanceof Boolean) {
                if (!value.equals("true") && !value.equals("false")) throw new IllegalArgumentException(key + " is true or false");
                v = Boolean.valueOf(value);
            } else if (old instanceof Number) {
                v = value.contains(".") ? (Object) Double.valueOf(value) : (Object) Long.valueOf(value);
            } else if (old instanceof JSONArray) {
                JSONArray a = new JSONArray();
                for (String item : value.split(",")) if (!item.isBlank()) a.put(item.trim());
                v = a;
            }
            where.put(key, v);
            return (where == driver() ? "driver." : "dispatch.") + key + " = " + v;
        });
    }

    /** The passenger of the driver's active ride writes [text]. Returns the ride's id. */
    public String message(String text) {
        return op(() -> {
            JSONObject r = activeRide();
            if (r == null) throw new IllegalArgumentException("The driver has no active ride");
            if (text.isBlank()) throw new IllegalArgumentException("Empty message");
            r.getJSONArray("messages").put(new JSONObject().put("id", "m-" + nextId++).put("from", "PASSENGER").put("text", text));
            return r.getString("id");
        });
    }

    private interface Op {
        String run() throws Exception;
    }

    /** Runs a passenger's or the operator's change under the server's lock; one it refuses throws IllegalArgumentException. */
    private synchronized String op(Op op) {
        try {
            return op.run();
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live state (rides, charters, incidents, ...); read it under the server's lock. */
    public JSONObject db() { return db; }

    /** When the last request was answered; a head unit waits for the app's calls to go quiet. */
    public static volatile long lastAnsweredMs;

    private void handle(HttpExchange ex) {
        lastAnsweredMs = Long.MAX_VALUE; // answering now
        int status = 200;
        JSONObject out;
        try {
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization")))
                throw new Fail(401, "UNAUTHORIZED", "Session expired");
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = raw.isBlank() ? new JSONObject() : new JSONObject(raw);
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String[] p = ex.getRequestURI().getRawPath().substring(1).split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
            synchronized (this) {
                out = route(ex.getRequestMethod(), String.join("/", p), p, q, body);
            }
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (Exception e) {
            status = 400;
            out = new JSONObject();
            try {
                out.put("code", "BAD_REQUEST").put("message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        if (out.has("_status")) status = (Integer) out.remove("_status");
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length);
            os.write(bytes);
        } catch (Exception ignored) {
        }
        lastAnsweredMs = System.currentTimeMillis();
    }

    private JSONObject route(String m, String path, String[] p, Map<String, String> q, JSONObject b) throws Exception {
        boolean get = m.equals("GET"), post = m.equals("POST");
        if (get && path.equals("driver/on-demand/state")) return state();
        if (post && path.equals("driver/on-demand/state")) return setState(b);
        if (get && path.equals("driver/on-demand/active")) {
            JSONObject r = activeRide();
            return r == null ? ok() : ok().put("ride", view(r));
        }
        if (get && path.equals("driver/on-demand/requests")) return requests();
        if (get && path.equals("driver/on-demand/earnings")) return earnings(q.getOrDefault("range", "today"));
        if (get && path.equals("driver/on-demand/cancel-reasons")) return ok().put("reasons", db.getJSONArray("cancelReasons"));
        if (post && p.length == 5 && path.startsWith("driver/on-demand/rides/") && p[4].equals("actions")) return rideAction(p[3], b);
        if (get && path.equals("driver/location")) return hub();
        if (get && path.equals("driver/charters/upcoming")) return upcoming();
        if (get && p.length == 3 && p[1].equals("charters")) return charterDetail(charter(p[2]));
        if (post && p.length == 4 && p[1].equals("charters") && p[3].equals("status")) return charterStep(charter(p[2]), b);
        if (get && path.equals("cargo/driver/tasks")) return ok().put("data", strip(db.getJSONArray("courierTasks")));
        if (post && p.length == 5 && path.startsWith("cargo/driver/tasks/") && p[4].equals("start")) return courierStart(p[3]);
        if (get && path.equals("driver/marketplace/tabs")) return marketTabs();
        if (get && path.equals("driver/marketplace/trips")) return marketTrips(q.getOrDefault("service", ""), Integer.parseInt(q.getOrDefault("limit", "20")));
        if (path.startsWith("driver/marketplace/trips/") && p.length >= 5) {
            JSONObject card = card(p.length == 6 ? p[3] + ":" + p[4] : p[3]);
            String verb = p[p.length - 1];
            if (verb.equals("request") && (post || m.equals("DELETE"))) return marketRequest(card, post);
            if (verb.equals("instant-take") && post) return instantTake(card, b);
        }
        if (get && path.equals("notifications")) return inbox(Integer.parseInt(q.getOrDefault("limit", "20")));
        if (post && path.equals("notifications")) return markRead(b);
        if (post && path.equals("driver/incidents")) return incident(b);
        throw new Fail(404, "NOT_FOUND", "No such endpoint: " + m + " /" + path);
    }

    // ---- driver state ----

    private JSONObject driver() throws Exception { return db.getJSONObject("driver"); }

    private JSONObject state() throws Exception {
        JSONObject d = driver(), dispatch = db.getJSONObject("dispatch");
        JSONObject today = earnings("today").getJSONObject("totals");
        JSONObject r = activeRide();
        return ok().put("online", d.getBoolean("online")).put("enabled", d.getBoolean("enabled"))
                .put("launchLive", d.getBoolean("launchLive"))
                .put("serviceKeys", d.getJSONArray("serviceKeys")).put("eligibleServices", d.getJSONArray("eligibleServices"))
                .put("today", new JSONObject().put("rides", today.getInt("rides")).put("earnings", today.getDouble("net"))
                        .put("onlineMinutes", today.getDouble("onlineMinutes")).put("acceptanceRate", acceptanceRate()))
                .put("dispatch", new JSONObject().put("dispatchMode", dispatch.getString("dispatchMode"))
                        .put("requirePinToStart", dispatch.getBoolean("requirePinToStart"))
                        .put("supportPhone", dispatch.getString("supportPhone")).put("sosPhone", dispatch.getString("sosPhone")))
                .put("activeRide", r == null ? JSONObject.NULL : view(r));
    }

    private JSONObject setState(JSONObject b) throws Exception {
        JSONObject d = driver();
        if (b.has("lat")) d.put("lat", b.getDouble("lat")).put("lng", b.optDouble("lng"));
        if (!b.has("online")) return ok(); // a location ping
        boolean goOnline = b.getBoolean("online");
        if (goOnline && !d.getBoolean("online")) {
            if (!d.getString("blockCode").isEmpty()) throw new Fail(403, d.getString("blockCode"), "You cannot go online now");
            if (!d.getBoolean("enabled") || !d.getBoolean("launchLive")) throw new Fail(403, "ON_DEMAND_NOT_LIVE", "On-demand is not live");
            for (JSONObject s : list(db.getJSONArray("shuttles")))
                if (s.getString("status").equals("IN_PROGRESS")) throw new Fail(409, "SHUTTLE_TRIP_ACTIVE", "Finish your shuttle trip first");
            JSONArray keys = b.optJSONArray("serviceKeys");
            if (keys == null || keys.length() == 0) throw new Fail(400, "SERVICE_NOT_ALLOWED", "Choose a service");
            List<Object> eligible = items(d.getJSONArray("eligibleServices"));
            for (Object k : items(keys)) if (!eligible.contains(k)) throw new Fail(403, "SERVICE_NOT_ALLOWED", "Service " + k + " is not allowed");
            d.put("serviceKeys", keys).put("online", true);
            onlineSince = System.currentTimeMillis();
        } else if (!goOnline && d.getBoolean("online")) {
            if (activeRide() != null) throw new Fail(409, "DRIVER_BUSY", "Finish the current trip first");
            d.put("online", false).put("onlineMinutesEarlier", onlineMinutes());
        }
        return ok().put("online", d.getBoolean("online"));
    }

    /** The share of the driver's accept and decline decisions that were accepts (the seed's counts plus today's); -1 before any. */
    private int acceptanceRate() throws Exception {
        int accepts = driver().getInt("accepts"), all = accepts + driver().getInt("declines");
        return all == 0 ? -1 : Math.round(100f * accepts / all);
    }

    private double onlineMinutes() throws Exception {
        JSONObject d = driver();
        double m = d.getDouble("onlineMinutesEarlier");
        return d.getBoolean("online") ? m + (System.currentTimeMillis() - onlineSince) / 60000.0 : m;
    }

    // ---- rides ----

    private JSONObject ride(String id) throws Exception {
        for (JSONObject r : list(db.getJSONArray("rides"))) if (r.getString("id").equals(id)) return r;
        throw new Fail(404, "RIDE_NOT_FOUND", "No such ride");
    }

    private boolean mine(JSONObject r) throws Exception { return me.equals(r.optString("driverId")); }

    private JSONObject activeRide() throws Exception {
        for (JSONObject r : list(db.getJSONArray("rides"))) if (mine(r) && ACTIVE.contains(r.getString("status"))) return r;
        return null;
    }

    private double fare(JSONObject r) throws Exception {
        double f = r.optDouble("finalFare", 0);
        return f > 0 ? f : r.optDouble("offeredFare", 0) > 0 ? r.getDouble("offeredFare") : r.optDouble("estimatedFare", 0);
    }

    private double net(double gross) throws Exception { return gross * (100 - driver().getDouble("commissionPct")) / 100.0; }

    private JSONObject requests() throws Exception {
        JSONArray live = new JSONArray(), dec = new JSONArray();
        JSONObject d = driver();
        long now = System.currentTimeMillis();
        if (d.getBoolean("online") && activeRide() == null) {
            List<Object> keys = items(d.getJSONArray("serviceKeys"));
            for (JSONObject r : list(db.getJSONArray("rides"))) {
                if (!r.getString("status").equals("REQUESTED") || r.has("driverId") || !keys.contains(r.getString("serviceKey"))) continue;
                long left = (r.optLong("_expiresAt", Long.MAX_VALUE) - now) / 1000;
                if (left <= 0) continue;
                JSONObject item = new JSONObject().put("ride", view(r)).put("distanceToPickupKm", r.optDouble("_distanceToPickupKm", 0))
                        .put("etaToPickupMin", r.optDouble("_etaToPickupMin", 0)).put("estimatedEarning", net(fare(r)));
                if (r.has("_expiresAt")) item.put("expiresInSeconds", left);
                if (offers.containsKey(r.getString("id"))) item.put("myOffer", offers.get(r.getString("id")));
                if (declined.containsKey(r.getString("id"))) dec.put(item.put("declinedAt", declined.get(r.getString("id"))));
                else live.put(item);
            }
        }
        return ok().put("requests", live).put("declinedRequests", dec).put("reason", d.getString("blockCode"));
    }

    private JSONObject rideAction(String id, JSONObject b) throws Exception {
        JSONObject r = ride(id);
        String action = b.optString("action"), st = r.getString("status");
        long now = System.currentTimeMillis();
        boolean open = st.equals("REQUESTED") && !r.has("driverId");
        switch (action) {
            case "accept": {
                if (mine(r) && ACTIVE.contains(st)) return ok();
                if (!open) throw new Fail(409, "RIDE_TAKEN", "Another driver took this trip");
                if (r.optLong("_expiresAt", Long.MAX_VALUE) <= now) throw new Fail(410, "REQUEST_EXPIRED", "This request expired");
                if (!driver().getBoolean("online")) throw new Fail(409, "DRIVER_OFFLINE", "Go online first");
                if (activeRide() != null) throw new Fail(409, "DRIVER_BUSY", "You already have a trip");
                if (!items(driver().getJSONArray("serviceKeys")).contains(r.getString("serviceKey")))
                    throw new Fail(403, "SERVICE_NOT_ALLOWED", "Service not allowed");
                String phone = r.optJSONObject("passenger") == null ? "" : r.getJSONObject("passenger").optString("phone");
                for (JSONObject o : list(db.getJSONArray("rides")))
                    if (mine(o) && "DRIVER".equals(o.optString("_cancelledBy")) && !phone.isEmpty()
                            && phone.equals(o.getJSONObject("passenger").optString("phone")))
                        throw new Fail(409, "PREVIOUSLY_CANCELLED", "You cancelled this passenger before");
                r.put("status", "ACCEPTED").put("driverId", me).put("acceptedAt", iso(now));
                driver().put("accepts", driver().getInt("accepts") + 1);
                offers.remove(id);
                declined.remove(id);
                return ok();
            }
            case "decline":
                if (!open) throw new Fail(409, "RIDE_TAKEN", "This request is no longer open");
                declined.put(id, iso(now));
                driver().put("declines", driver().getInt("declines") + 1);
                offers.remove(id);
                return ok();
            case "offer": {
                if (!open) throw new Fail(409, "RIDE_TAKEN", "This request is no longer open");
                if (db.getJSONObject("dispatch").getString("dispatchMode").equals("FIXED")) throw new Fail(409, "OFFERS_DISABLED", "Fixed fares only");
                double price = b.optDouble("price", 0);
                if (!(price > 0)) throw new Fail(400, "INVALID_PRICE", "Enter a price");
                offers.put(id, new JSONObject().put("status", "PENDING").put("price", price));
                return ok();
            }
            case "withdraw-offer":
                if (offers.remove(id) == null) throw new Fail(409, "NO_PENDING_OFFER", "No offer to withdraw");
                return ok();
        }
        if (!mine(r)) throw new Fail(403, "NOT_YOUR_RIDE", "This trip is not yours");
        switch (action) {
            case "message":
                if (!ACTIVE.contains(st)) throw new Fail(409, "RIDE_NOT_ACTIVE", "The trip is over");
                if (b.optString("text").isBlank()) throw new Fail(400, "VALIDATION_ERROR", "Empty message");
                r.getJSONArray("messages").put(new JSONObject().put("id", "m-" + nextId++).put("from", "DRIVER").put("text", b.getString("text")));
                return ok();
            case "contact-attempt":
                if (!st.equals("ACCEPTED") && !st.equals("ARRIVED")) throw new Fail(409, "RIDE_NOT_ACTIVE", "Not waiting for the passenger");
                r.put("_contactAttempts", r.optInt("_contactAttempts") + 1);
                return ok();
            case "arrive":
                need(st, "ACCEPTED");
                near(b, r.getJSONObject("pickup"), "ARRIVE_TOO_FAR");
                r.put("status", "ARRIVED").put("_arrivedAt", now);
                return ok();
            case "start": {
                need(st, "ARRIVED");
                Object pin = r.opt("pinRequired");
                boolean needPin = pin instanceof Boolean ? (Boolean) pin : db.getJSONObject("dispatch").getBoolean("requirePinToStart");
                if (needPin && b.optString("pin").isEmpty()) throw new Fail(422, "PIN_REQUIRED", "Ask the passenger for the PIN");
                if (needPin && !b.optString("pin").equals(r.optString("_pin"))) throw new Fail(422, "WRONG_PIN", "Wrong PIN");
                near(b, r.getJSONObject("pickup"), "START_TOO_FAR");
                r.put("status", "IN_PROGRESS").put("startedAt", iso(now));
                return ok();
            }
            case "complete":
                need(st, "IN_PROGRESS");
                near(b, r.getJSONObject("dropoff"), "COMPLETE_TOO_FAR");
                r.put("status", "COMPLETED").put("finalFare", fare(r)).put("completedAt", iso(now));
                if (b.has("cashCollected")) r.put("_cashCollected", b.getDouble("cashCollected"));
                JSONObject w = db.getJSONObject("wallet"); // a trip not paid in cash pays the driver's share into the wallet
                if (!"CASH".equals(r.optString("paymentMethod", "CASH"))) w.put("walletPending", w.getDouble("walletPending") + net(fare(r)));
                return ok();
            case "no-show": {
                need(st, "ARRIVED");
                long left = db.getJSONObject("dispatch").getLong("noShowWaitSeconds") - (now - r.getLong("_arrivedAt")) / 1000;
                if (left > 0) {
                    Fail f = new Fail(409, "NO_SHOW_TOO_EARLY", "Wait for the passenger a little longer");
                    f.body.put("details", new JSONObject().put("remainingSeconds", left));
                    throw f;
                }
                r.put("status", "CANCELLED").put("_cancelledBy", "NO_SHOW");
                return ok();
            }
            case "cancel": {
                if (!st.equals("ACCEPTED") && !st.equals("ARRIVED")) throw new Fail(409, "CANNOT_CANCEL", "This trip cannot be cancelled now");
                String reason = b.optString("reason");
                boolean known = reason.isEmpty();
                for (JSONObject c : list(db.getJSONArray("cancelReasons"))) known |= c.getString("code").equals(reason);
                if (!known) throw new Fail(400, "INVALID_REASON", "Unknown cancel reason");
                r.put("status", "CANCELLED").put("_cancelledBy", "DRIVER").put("cancelReason", reason);
                return ok();
            }
        }
        throw new Fail(400, "UNKNOWN_ACTION", "Unknown action " + action);
    }

    private static void need(String status, String wanted) throws Exception {
        if (!status.equals(wanted)) throw new Fail(409, "INVALID_STATUS", "The trip is " + status);
    }

    /** A fix sent with the action must be within the dispatch radius of the place. */
    private void near(JSONObject b, JSONObject place, String code) throws Exception {
        if (!b.has("lat") || !place.has("lat")) return;
        double dLat = Math.toRadians(place.getDouble("lat") - b.getDouble("lat")), dLng = Math.toRadians(place.getDouble("lng") - b.getDouble("lng"));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(b.getDouble("lat"))) * Math.cos(Math.toRadians(place.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        if (6371 * 2 * Math.asin(Math.sqrt(a)) > db.getJSONObject("dispatch").getDouble("arriveRadiusKm")) throw new Fail(409, code, "You are too far away");
    }

    private JSONObject earnings(String range) throws Exception {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        LocalDate from = range.equals("week") ? today.minusDays(6) : today;
        int rides = 0;
        double gross = 0, tips = 0, net = 0;
        JSONArray recent = new JSONArray();
        for (JSONObject r : list(db.getJSONArray("rides"))) {
            if (!mine(r) || !r.getString("status").equals("COMPLETED")) continue;
            LocalDate day = OffsetDateTime.parse(r.getString("completedAt")).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
            if (day.isBefore(from)) continue;
            rides++;
            gross += fare(r);
            tips += r.optDouble("_tips", 0);
            net += net(fare(r)) + r.optDouble("_tips", 0);
            recent.put(view(r));
        }
        double minutes = onlineMinutes() + (range.equals("week") ? driver().getDouble("weekOnlineMinutes") : 0);
        return ok().put("range", range).put("recent", recent).put("totals", new JSONObject().put("rides", rides)
                .put("net", net).put("gross", gross).put("tips", tips).put("onlineMinutes", minutes));
    }

    // ---- hub, shuttles, wallet ----

    private JSONObject hub() throws Exception {
        JSONObject w = db.getJSONObject("wallet"), today = earnings("today").getJSONObject("totals");
        double cashOwed = w.getDouble("pendingCashCollections");
        for (JSONObject r : list(db.getJSONArray("rides")))
            if (mine(r) && r.getString("status").equals("COMPLETED") && !"WALLET".equals(r.optString("paymentMethod", "CASH")))
                cashOwed += fare(r) - net(fare(r));
        JSONObject summary = new JSONObject().put("todayEarned", today.getDouble("net")).put("walletPending", w.getDouble("walletPending"))
                .put("totalPaid", w.getDouble("totalPaid")).put("pendingCashCollections", cashOwed).put("completedTrips", today.getInt("rides"));
        return ok().put("profile", new JSONObject().put("revenueSummary", summary).put("assignedTrips", strip(db.getJSONArray("shuttles"))));
    }

    // ---- charters ----

    private JSONObject charter(String id) throws Exception {
        for (JSONObject c : list(db.getJSONArray("charters"))) if (c.getString("requestId").equals(id)) return c;
        throw new Fail(404, "CHARTER_NOT_FOUND", "No such charter");
    }

    private static final String[][] STEPS = {{"ASSIGNED", "EN_ROUTE", "DISPATCHED"}, {"DISPATCHED", "ARRIVED", "ARRIVED"},
            {"ARRIVED", "START", "IN_PROGRESS"}, {"IN_PROGRESS", "COMPLETE", "COMPLETED"}};

    private String[] step(JSONObject c) throws Exception {
        String slot = c.getJSONObject("slot").getString("status");
        for (String[] s : STEPS) if (s[0].equals(slot)) return s;
        return null;
    }

    private String blocked(JSONObject c) throws Exception {
        String[] s = step(c);
        if (s == null) return "DONE";
        if (!c.getString("status").equals("CONFIRMED")) return "NOT_CONFIRMED";
        long startsAt = OffsetDateTime.parse(c.getString("startsAt")).toInstant().toEpochMilli();
        if (s[1].equals("EN_ROUTE") && startsAt - System.currentTimeMillis() > 3 * 3600_000L) return "TOO_EARLY";
        return "";
    }

    private JSONObject upcoming() throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject c : list(db.getJSONArray("charters"))) {
            String slot = c.getJSONObject("slot").getString("status");
            rows.put(new JSONObject().put("requestId", c.getString("requestId")).put("code", c.getString("code"))
                    .put("eventTitle", c.getString("eventTitle")).put("status", c.getString("status")).put("slotStatus", slot)
                    .put("rideId", c.getJSONObject("slot").optString("rideId")).put("startsAt", c.getString("startsAt"))
                    .put("pickup", c.getJSONObject("pickup")).put("dropoff", c.getJSONObject("dropoff"))
                    .put("paxCount", c.getInt("paxCount")).put("payout", c.getDouble("payout")));
        }
        return ok().put("data", rows);
    }

    private JSONObject charterDetail(JSONObject c) throws Exception {
        String[] s = step(c);
        String blocked = blocked(c), next = s == null || !blocked.isEmpty() ? "" : s[1]; // no next step while the job is blocked
        return strip(c).put("actions", new JSONObject().put("next", next)
                .put("needsPin", c.getBoolean("_needsPin") && next.equals("START")).put("blocked", blocked));
    }

    private JSONObject charterStep(JSONObject c, JSONObject b) throws Exception {
        String[] s = step(c);
        String blocked = blocked(c);
        if (!blocked.isEmpty()) throw new Fail(409, blocked, "This step is not possible now");
        if (!b.optString("action").equals(s[1])) throw new Fail(409, "INVALID_TRANSITION", "Next step is " + s[1]);
        if (b.has("slotId") && !b.getString("slotId").equals(c.getJSONObject("slot").getString("id")))
            throw new Fail(400, "SLOT_MISMATCH", "Wrong slot");
        if (s[1].equals("START") && c.getBoolean("_needsPin")) {
            if (b.optString("pin").isEmpty()) throw new Fail(422, "PIN_REQUIRED", "Board PIN required");
            if (!b.getString("pin").equals(c.getString("_boardPin"))) throw new Fail(422, "WRONG_PIN", "Wrong board PIN");
        }
        c.getJSONObject("slot").put("status", s[2]);
        if (s[1].equals("EN_ROUTE")) c.getJSONObject("slot").put("rideId", "cr-" + nextId++); // dispatching opens the slot's ride
        return ok();
    }

    // ---- courier ----

    private JSONObject courierStart(String id) throws Exception {
        for (JSONObject t : list(db.getJSONArray("courierTasks")))
            if (t.getString("id").equals(id)) {
                String st = t.getString("status");
                if (!st.equals("ASSIGNED") && !st.equals("RELEASED")) throw new Fail(409, "INVALID_STATUS", "The task is " + st);
                t.put("status", "EN_ROUTE");
                return ok();
            }
        throw new Fail(404, "TASK_NOT_FOUND", "No such task");
    }

    // ---- marketplace ----

    private JSONArray trips() throws Exception { return db.getJSONObject("marketplace").getJSONArray("trips"); }

    private JSONObject card(String key) throws Exception {
        for (JSONObject t : list(trips())) if (key.equals(t.optString("key", t.getString("kind") + ":" + t.getString("id")))) return t;
        throw new Fail(404, "TRIP_NOT_FOUND", "No such trip");
    }

    private JSONObject marketTabs() throws Exception {
        JSONArray tabs = new JSONArray();
        for (JSONObject tab : list(db.getJSONObject("marketplace").getJSONArray("tabs"))) {
            int count = 0, requested = 0;
            boolean instant = false;
            for (JSONObject t : list(trips())) {
                if (!t.getString("service").equals(tab.getString("service")) || !t.getString("status").equals("OPEN")) continue;
                count++;
                if (t.getString("requestState").equals("REQUESTED")) requested++;
                instant |= t.optJSONObject("instantTake") != null && t.getJSONObject("instantTake").optBoolean("available");
            }
            tabs.put(new JSONObject(tab.toString()).put("count", count).put("requested", requested).put("instantTake", instant));
        }
        return ok().put("tabs", tabs).put("gate", db.getJSONObject("marketplace").opt("gate"));
    }

    private JSONObject marketTrips(String service, int limit) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject t : list(trips())) if (t.getString("service").equals(service) && items.length() < limit) items.put(strip(t));
        return ok().put("items", items);
    }

    private JSONObject marketRequest(JSONObject t, boolean request) throws Exception {
        if (!request) {
            if (!t.getString("requestState").equals("REQUESTED")) throw new Fail(409, "NOT_REQUESTED", "Nothing to withdraw");
            t.put("requestState", "NONE");
            return ok();
        }
        if (!t.getString("status").equals("OPEN")) throw new Fail(409, "RIDE_TAKEN", "This trip is no longer open");
        if (!t.optBoolean("canRequest", true)) throw new Fail(403, "REQUEST_BLOCKED", t.getJSONObject("blocked").optString("messageEn"));
        if (!t.getString("requestState").equals("NONE")) throw new Fail(409, "ALREADY_REQUESTED", "Already requested");
        t.put("requestState", "REQUESTED");
        return ok();
    }

    private JSONObject instantTake(JSONObject t, JSONObject b) throws Exception {
        String key = b.optString("idempotencyKey");
        if (key.isEmpty()) throw new Fail(400, "IDEMPOTENCY_KEY_REQUIRED", "Missing idempotency key");
        Object[] seen = instantTakes.get(key);
        if (seen != null) return new JSONObject(seen[1].toString()).put("_status", seen[0]);
        int status = 200;
        JSONObject out;
        JSONObject it = t.optJSONObject("instantTake");
        try {
            if (!t.getString("status").equals("OPEN")) throw new Fail(409, "RIDE_TAKEN", "This trip is no longer open");
            if (it == null || !it.optBoolean("available")) throw new Fail(409, "INSTANT_TAKE_UNAVAILABLE", it == null ? "" : it.optString("reason"));
            if (b.has("acceptedPremium") && b.getDouble("acceptedPremium") != it.optDouble("premium", 0))
                throw new Fail(409, "PREMIUM_CHANGED", "The premium changed");
            t.put("status", "TAKEN").put("requestState", "TAKEN_BY_YOU");
            out = ok().put("item", strip(t));
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        }
        instantTakes.put(key, new Object[]{status, out.toString()});
        return out.put("_status", status);
    }

    // ---- notifications, incidents ----

    private JSONObject inbox(int limit) throws Exception {
        List<JSONObject> all = list(db.getJSONArray("notifications"));
        all.sort((a, c) -> c.optString("sentAt").compareTo(a.optString("sentAt")));
        JSONArray items = new JSONArray();
        int unread = 0;
        for (JSONObject n : all) {
            if (!n.getBoolean("read")) unread++;
            if (items.length() < limit) items.put(strip(n));
        }
        return ok().put("notifications", items).put("unreadCount", unread);
    }

    private JSONObject markRead(JSONObject b) throws Exception {
        String action = b.optString("action");
        JSONArray ids = b.optJSONArray("ids");
        if (action.equals("mark-read") && (ids == null || ids.length() == 0)) throw new Fail(400, "VALIDATION_ERROR", "No ids");
        if (!action.equals("mark-read") && !action.equals("mark-all-read")) throw new Fail(400, "UNKNOWN_ACTION", "Unknown action");
        List<Object> wanted = ids == null ? null : items(ids);
        for (JSONObject n : list(db.getJSONArray("notifications")))
            if (wanted == null || wanted.contains(n.getString("id"))) n.put("read", true);
        return ok().put("unreadCount", inbox(0).getInt("unreadCount"));
    }

    private JSONObject incident(JSONObject b) throws Exception {
        if (b.optString("incidentType").isEmpty() || b.optString("description").isBlank())
            throw new Fail(400, "VALIDATION_ERROR", "Type and description are required");
        JSONObject r = activeRide();
        String id = "inc-" + nextId++;
        db.getJSONArray("incidents").put(new JSONObject(b.toString()).put("id", id).put("createdAt", iso(System.currentTimeMillis()))
                .put("rideId", r == null ? "" : r.getString("id")));
        return ok().put("id", id);
    }

    // ---- helpers ----

    private static JSONObject ok() throws Exception { return new JSONObject().put("ok", true); }

    private static String iso(long ms) throws Exception { return OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).toString(); }

    private static List<Object> items(JSONArray a) throws Exception {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.get(i));
        return out;
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** A ride as the client sees it. */
    private JSONObject view(JSONObject r) throws Exception { return strip(r); }

    /** A copy without the server's own "_" fields. */
    private static JSONObject strip(JSONObject o) throws Exception {
        JSONObject c = new JSONObject(o.toString());
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.startsWith("_")) c.remove(k);
        }
        return c;
    }

    private static JSONArray strip(JSONArray a) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(a)) out.put(strip(o));
        return out;
    }
}
