// Stand-in start-up of the program: runs the car head unit (and the other host stand-ins) through a script of user steps.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import backend.BackendServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeSet;

/**
 * Started by the README command: {@code mvn -q test -Dtest=StartApp -Dsteps="car:show; car:tap row 1"}.
 * Each ';'-separated step is "prefix:words"; the prefix names the host that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private CarHost car;
    private FlutterHost flutter;

    @Test
    public void run() {
        String script = System.getProperty("steps", "");
        if (script.isEmpty() || script.startsWith("${")) script = "car:show";
        startBackend();
        for (String raw : script.split(";")) {
            String step = raw.trim();
            if (step.isEmpty()) continue;
            int colon = step.indexOf(':');
            String prefix = colon < 0 ? "" : step.substring(0, colon).trim();
            String words = step.substring(colon + 1).trim();
            System.out.println("> " + step);
            switch (prefix) {
                case "car":
                    System.out.print(runCar(words));
                    break;
                case "flutter":
                    // flutter:<channel-suffix> <method> [json-args]
                    if (flutter == null) flutter = new FlutterHost();
                    String[] call = words.replace("$BACKEND", backend.baseUrl()).replace("$TOKEN", backend.token()).split(" ", 2);
                    flutter.step(call[0], call.length > 1 ? call[1] : "");
                    break;
                case "server":
                    System.out.println(runServer(words));
                    break;
                case "phone":
                    // phone:start starts the active trip in the phone app; phone:app PACKAGE installs an app.
                    String[] at = words.split("\\s+");
                    if (at[0].equals("start")) {
                        System.out.println(phoneStart());
                        break;
                    }
                    Application app = RuntimeEnvironment.getApplication();
                    if (at[0].equals("app")) {
                        installApp(app, at[1]);
                        System.out.println("installed " + at[1]);
                        break;
                    }
                    // phone:location LAT LNG grants the location permission and gives the phone a fix there.
                    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(at[1]));
                    fix.setLongitude(Double.parseDouble(at[2]));
                    fix.setAccuracy(5f);
                    fix.setTime(System.currentTimeMillis());
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step (use car:..., flutter:..., phone:... or server:...): " + step);
            }
        }
    }

    /**
     * server:book [SERVICE] (a passenger books a ride, ON_DEMAND unless named), server:set KEY VALUE (the operator changes a
     * dispatch setting or a driver field), server:message TEXT (the passenger of the active ride writes).
     */
    private static String runServer(String words) {
        String[] w = words.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        try {
            switch (w[0]) {
                case "book":
                    return "booked " + backend.book(arg.isEmpty() ? "ON_DEMAND" : arg);
                case "set":
                    String[] kv = arg.split("\\s+", 2);
                    return "set " + backend.set(kv[0], kv.length > 1 ? kv[1] : "");
                case "message":
                    return "passenger wrote on " + backend.message(arg);
                default:
                    return "! Unknown server step (book [SERVICE] | set KEY VALUE | message TEXT): " + words;
            }
        } catch (IllegalArgumentException e) {
            return "! " + e.getMessage();
        }
    }

    /** phone:start: the phone app starts the driver's active trip on the backend, as it does for parcels and PIN trips. */
    private static String phoneStart() {
        try {
            JSONObject ride = phoneCall("GET", "/driver/on-demand/active", null).optJSONObject("ride");
            if (ride == null) return "! No active trip";
            String id = ride.getString("id");
            JSONObject reply = phoneCall("POST", "/driver/on-demand/rides/" + id + "/actions", new JSONObject().put("action", "start"));
            return reply.optBoolean("ok") ? "phone started " + id : "! " + reply.optString("code") + ": " + reply.optString("message");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject phoneCall(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Authorization", "Bearer " + backend.token());
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The link schemes each known phone app opens (ACTION_VIEW), as the real app declares them. */
    private static final Map<String, String[]> APP_SCHEMES = Map.of(
            "com.google.android.apps.maps", new String[] {"google.navigation", "geo"},
            "com.waze", new String[] {"waze"},
            "com.android.chrome", new String[] {"http", "https"});

    /** phone:app PACKAGE installs a stand-in of that app: one activity that views its link schemes. */
    public static void installApp(Application app, String pkg) {
        String[] schemes = APP_SCHEMES.get(pkg);
        if (schemes == null) throw new IllegalArgumentException("Unknown phone app (use one of " + new TreeSet<>(APP_SCHEMES.keySet()) + "): " + pkg);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName viewer = new ComponentName(pkg, pkg + ".ViewActivity");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    /** car:start [deep link] binds the head unit; any other car step starts it first if needed. */
    private String runCar(String words) {
        if (words.startsWith("start")) {
            String link = words.substring(5).trim();
            car = CarHost.start(link, Integer.getInteger("car.api", CarHost.DEFAULT_API_LEVEL));
            return car.events() + car.show();
        }
        if (car == null) car = CarHost.start(null, Integer.getInteger("car.api", CarHost.DEFAULT_API_LEVEL));
        try {
            return car.step(words);
        } catch (CarHost.StepError e) {
            return "! " + e.getMessage() + "\n";
        }
    }

    /** The backend stand-in server the app talks to; steps name it as $BACKEND and $TOKEN. */
    static BackendServer backend;

    static void startBackend() {
        if (backend == null) backend = BackendServer.start();
    }
}
