/*
 * Keeps the driver's car-side state in process memory and mirrors it to two JSON files in the
 * app's no-backup directory: one for the sign-in session, and one for preferences, language and
 * diagnostics. Each method that takes a Context first calls ensureLoaded, which reads both files
 * once under the shared lock. After that, mutators update fields under the same lock and rewrite
 * the matching file. Writes go through writeJson, which stages a .tmp file, and reads go through
 * readJson, which yields null for a missing or unreadable file.
 */
package com.evranix.evranix_drivers.car;

import kotlin.io.TextStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

public final class CarStore {
    private static final String SESSION_FILE = "evranix_car_session.json";
    private static final String META_FILE = "evranix_car_meta.json";
    public static final CarStore INSTANCE = new CarStore();

    private static final Object lock = new Object();
    /**
     * Set once both files have been read. ensureLoaded checks it before and after taking the lock,
     * so the files are parsed only once.
     */
    private static boolean loaded = false;

    /**
     * Null until a session with a non-empty token and base URL is loaded or saved. clearSession
     * sets it back to null.
     */
    private static CarSessionData session;
    private static long lastCarAt = 0L;
    private static String lastHostPackage = "";
    private static int lastHostApi = 0;
    private static String lastError = "";

    // App language, persisted in the meta file.
    private static volatile boolean appArabic = Intrinsics.areEqual(java.util.Locale.getDefault().getLanguage(), "ar");

    // In-car language mode: "auto", "app", "ar" or "en". Defaults to "auto".
    private static volatile String langMode = "auto";

    /**
     * Reassigned as a whole by ensureLoaded and setPrefs. The lock-free getter reads it directly,
     * and the volatile keyword keeps the latest assignment visible across threads.
     */
    public static volatile CarPrefs prefs = new CarPrefs();

    /**
     * Persisted under breakUntil in the meta file. 0 is the value used when nothing is stored.
     */
    public static volatile long breakUntilMs = 0L;

    private CarStore() { }

    /**
     * Resolved through the application context, so any Context passed in maps to the same
     * directory.
     */
    private static File sessionFile(android.content.Context ctx) {
        return new File(ctx.getApplicationContext().getNoBackupFilesDir(), SESSION_FILE);
    }

    private static File metaFile(android.content.Context ctx) {
        return new File(ctx.getApplicationContext().getNoBackupFilesDir(), META_FILE);
    }

    // Writes to a temp file first, then swaps it in place of the target.
    private static boolean writeJson(File file, JSONObject obj) {
        // The temp file sits beside the target, so the rename stays inside one directory.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try {
            String json = obj.toString();
            Charset UTF_8 = Charsets.UTF_8;
            FileOutputStream w = new FileOutputStream(tmp);
            try {
                FilesKt.writeTextImpl(w, json, UTF_8);
            } catch (Throwable e) {
                CloseableKt.closeFinally(w, e);
                throw e;
            }
            w.close();
            // The old file is deleted before the rename. Success is judged by whether the target
            // exists afterwards, not by the rename result.
            if (file.exists()) {
                file.delete();
            }
            tmp.renameTo(file);
            return file.exists();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns null when the file is missing, cannot be read or does not parse as a JSON object.
     * Callers treat all of these as no saved data.
     */
    private static JSONObject readJson(File file) {
        try {
            if (!file.exists()) return null;
            Charset UTF_8 = Charsets.UTF_8;
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), UTF_8);
            String text;
            try {
                text = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            reader.close();
            return new JSONObject(text);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Serialises every persisted field into one object and overwrites the whole meta file, so each
     * mutator rewrites all fields, not just the one it changed. A false result from writeJson is
     * ignored here.
     */
    private static void writeMeta(android.content.Context ctx) {
        try {
            JSONObject o = new JSONObject();
            o.put("locale", appArabic ? "ar" : "en");
            o.put("langMode", langMode);
            o.put("lastCarAt", lastCarAt);
            o.put("hostPackage", lastHostPackage);
            o.put("hostApi", lastHostApi);
            o.put("lastError", lastError);
            o.put("alerts", prefs.getAlerts());
            o.put("sound", prefs.getSound());
            o.put("voice", prefs.getVoice());
            o.put("autoOpen", prefs.getAutoOpen());
            o.put("autoNavigate", prefs.getAutoNavigate());
            o.put("readMessages", prefs.getReadMessages());
            o.put("readNotifications", prefs.getReadNotifications());
            o.put("miles", prefs.getMiles());
            o.put("replies", prefs.getReplies());
            o.put("breakUntil", breakUntilMs);
            writeJson(metaFile(ctx), o);
        } catch (Throwable t) {
            // JSONObject.put declares the checked JSONException, which is rethrown unchecked.
            throw sneakyThrow(t);
        }
    }

    private static void ensureLoaded(android.content.Context ctx) {
        if (loaded) return;
        synchronized (lock) {
            if (loaded) return;
            CarRes.INSTANCE.init(ctx);
            // A session is restored only when both token and baseUrl are non-empty; otherwise
            // session stays null.
            JSONObject o = readJson(sessionFile(ctx));
            if (o != null) {
                String token = o.optString("token", "");
                String baseUrl = o.optString("baseUrl", "");
                if (token.length() > 0) {
                    if (baseUrl.length() > 0) {
                        String deviceId = o.optString("deviceId", "");
                        String appVersion = o.optString("appVersion", "1.24.0");
                        long savedAt = o.optLong("savedAt", 0L);
                        session = new CarSessionData(baseUrl, token, deviceId, appVersion, savedAt);
                    }
                }
            }
            JSONObject m = readJson(metaFile(ctx));
            if (m != null) {
                lastCarAt = m.optLong("lastCarAt", 0L);
                String hp = m.optString("hostPackage", "");
                lastHostPackage = hp;
                lastHostApi = m.optInt("hostApi", 0);
                String le = m.optString("lastError", "");
                lastError = le;
                String loc = m.optString("locale", "");
                // Only ar or en overrides the flag. Any other or missing value keeps the
                // system-locale default chosen when the class loads.
                if (Intrinsics.areEqual(loc, "ar")) appArabic = true; else if (Intrinsics.areEqual(loc, "en")) appArabic = false;
                String lm = m.optString("langMode", "auto");
                // Unknown modes fall back to auto; for example, a stored value fr becomes auto.
                langMode = "ar".equals(lm) || "en".equals(lm) || "app".equals(lm) ? lm : "auto";
                // Missing keys default to true, except miles, which defaults to false, and
                // replies, which defaults to an empty string.
                prefs = new CarPrefs(
                        m.optBoolean("alerts", true),
                        m.optBoolean("sound", true),
                        m.optBoolean("voice", true),
                        m.optBoolean("autoOpen", true),
                        m.optBoolean("autoNavigate", true),
                        m.optBoolean("readMessages", true),
                        m.optBoolean("readNotifications", true),
                        m.optBoolean("miles", false),
                        m.optString("replies", "")
                );
                breakUntilMs = m.optLong("breakUntil", 0L);
            }
            // Set even when both files were absent, so a missing file is not looked for again on
            // later calls.
            loaded = true;
        }
    }

    public static void init(android.content.Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ensureLoaded(ctx);
    }

    public static boolean hasSession(android.content.Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ensureLoaded(ctx);
        synchronized (lock) {
            return session != null;
        }
    }

    public static CarSessionData load(android.content.Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ensureLoaded(ctx);
        synchronized (lock) {
            return session;
        }
    }

    /** Save the signed-in session. Returns true only when it landed on disk. */
    public static boolean saveSession(android.content.Context ctx,
                                     String baseUrl, String token, String locale,
                                     String deviceId, String appVersion) {
        try {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
            Intrinsics.checkNotNullParameter(token, "token");
            Intrinsics.checkNotNullParameter(locale, "locale");
            Intrinsics.checkNotNullParameter(deviceId, "deviceId");
            Intrinsics.checkNotNullParameter(appVersion, "appVersion");
            ensureLoaded(ctx);

            String cleanBase = StringsKt.trimEnd(StringsKt.trim(baseUrl).toString(), '/');
            if (token.length() == 0) return false;
            if (!(StringsKt.startsWith(cleanBase, "https://", false) ||
                    StringsKt.startsWith(cleanBase, "http://", false))) return false;

            synchronized (lock) {
                long savedAt = System.currentTimeMillis();
                JSONObject o = new JSONObject();
                o.put("baseUrl", cleanBase);
                o.put("token", token);
                o.put("deviceId", deviceId);
                o.put("appVersion", (appVersion.length() == 0) ? "1.24.0" : appVersion);
                o.put("savedAt", savedAt);
                // The file is written before the in-memory session changes. If the write fails,
                // the previous session stays in place and false is returned.
                if (!writeJson(sessionFile(ctx), o)) return false;

                session = new CarSessionData(
                        cleanBase, token, deviceId,
                        (appVersion.length() == 0) ? "1.24.0" : appVersion,
                        savedAt);

                // Any locale other than ar or en leaves the app language unchanged.
                if (locale.equals("ar") || locale.equals("en")) {
                    appArabic = locale.equals("ar");
                }
                writeMeta(ctx);
                return true;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Wipe the saved session. */
    public static void clearSession(android.content.Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ensureLoaded(ctx);
        synchronized (lock) {
            session = null;
            try {
                // The meta file is left alone, so preferences and diagnostics outlive sign-out. A
                // failed delete is ignored, and the session in memory is already cleared.
                sessionFile(ctx).delete();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /** Records a car session with its host package and host API level. */
    public static void markCarSession(android.content.Context ctx, String hostPackage, int hostApi) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(hostPackage, "hostPackage");
        ensureLoaded(ctx);
        synchronized (lock) {
            lastCarAt = System.currentTimeMillis();
            // An empty package or a non-positive API level keeps the value recorded before, while
            // the timestamp still updates.
            if (hostPackage.length() > 0) lastHostPackage = hostPackage;
            if (hostApi > 0) lastHostApi = hostApi;
            writeMeta(ctx);
        }
    }

    public static void noteError(android.content.Context ctx, String text) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(text, "text");
        ensureLoaded(ctx);
        synchronized (lock) {
            // keep it short
            lastError = StringsKt.take(text, 160);
            writeMeta(ctx);
        }
    }

    public static void setPrefs(android.content.Context ctx, CarPrefs p, String langMode,
                               Boolean appArabic) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(p, "p");
        ensureLoaded(ctx);
        synchronized (lock) {
            prefs = p;
            // A null langMode or appArabic keeps the current value. A langMode other than auto,
            // ar, en or app is dropped silently, while prefs is still replaced.
            if (langMode != null) {
                if ("auto".equals(langMode) || "ar".equals(langMode) || "en".equals(langMode)
                        || "app".equals(langMode)) {
                    CarStore.langMode = langMode;
                }
            }
            if (appArabic != null) CarStore.appArabic = appArabic;
            writeMeta(ctx);
        }
    }

    /**
     * These getters skip ensureLoaded and read the volatile fields directly, so before init they
     * return the defaults set when the class loads.
     */
    public static CarPrefs getPrefs() {
        return prefs;
    }

    public static String getLangMode() {
        return langMode;
    }

    /** Whether the app is in Arabic. */
    public static boolean getAppArabic() {
        return appArabic;
    }

    public static long getBreakUntilMs() {
        return breakUntilMs;
    }

    public static void setBreakUntil(android.content.Context ctx, long ms) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ensureLoaded(ctx);
        synchronized (lock) {
            breakUntilMs = ms;
            writeMeta(ctx);
        }
    }

    // MARK: - Status snapshot (never exposes the token)

    public static java.util.Map<String, Object> status(android.content.Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ensureLoaded(ctx);
        synchronized (lock) {
            // The token, base URL and device ID are left out; only whether a session exists and
            // when it was saved are reported.
            java.util.Map<String, Object> m = new java.util.HashMap<>();
            m.put("sessionSaved", session != null);
            CarSessionData s = session;
            m.put("savedAt", (s != null) ? s.getSavedAt() : 0L);
            m.put("lastCarSessionAt", lastCarAt);
            m.put("locale", appArabic ? "ar" : "en");
            m.put("langMode", langMode);
            m.put("hostPackage", lastHostPackage);
            m.put("hostApi", lastHostApi);
            m.put("lastError", lastError);
            m.put("alerts", prefs.getAlerts());
            m.put("sound", prefs.getSound());
            m.put("voice", prefs.getVoice());
            m.put("autoOpen", prefs.getAutoOpen());
            m.put("autoNavigate", prefs.getAutoNavigate());
            m.put("readMessages", prefs.getReadMessages());
            m.put("readNotifications", prefs.getReadNotifications());
            m.put("miles", prefs.getMiles());
            m.put("replies", prefs.getReplies());
            m.put("breakUntil", breakUntilMs);
            return m;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type inference makes T a RuntimeException at each call site, so a checked exception
        // passes without a throws clause. The return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
