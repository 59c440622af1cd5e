// Stand-in for an Android Auto car head unit: binds the car app service and shows its templates as text.
package host;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import androidx.car.app.CarAppService;
import androidx.car.app.CarContext;
import androidx.car.app.HostInfo;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.car.app.connection.CarConnection;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Item;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Place;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.SectionedItemList;
import androidx.car.app.model.Tab;
import androidx.car.app.model.TabTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.notification.CarAppExtender;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import backend.BackendServer;

import com.evranix.evranix_drivers.car.EvraNixCarAppService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import static org.robolectric.Shadows.shadowOf;

/**
 * A car head unit as the car app sees it: it validates itself with the service's HostValidator,
 * creates the session from an intent, drives the session to RESUMED and renders the top screen's
 * template as numbered text, so that a script can tap "row 2" or "action 1".
 */
public final class CarHost {
    /** Android Auto, the head unit this stands in for. */
    public static final String HOST_PACKAGE = "com.google.android.projection.gearhead";
    public static final int DEFAULT_API_LEVEL = 7;

    public final CarAppService service;
    public final Session session;
    public final CarContext carContext;
    public final ScreenManager screens;

    private final List<Row> rows = new ArrayList<>();
    private final List<Runnable> rowTaps = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();
    private TabTemplate.TabCallback tabCallback;
    private int toastsSeen;
    private int intentsSeen;
    private final Map<Integer, Notification> notificationsSeen = new HashMap<>();
    private final Map<TextToSpeech, Integer> speechSeen = new IdentityHashMap<>();

    private CarHost(CarAppService service, Session session) {
        this.service = service;
        this.session = session;
        this.carContext = session.getCarContext();
        this.screens = carContext.getCarService(ScreenManager.class);
    }

    /** Binds the car app service and creates its session with the given deep link (or none). */
    public static CarHost start(String deepLink, int apiLevel) {
        CarContext.HOST_TOASTS.clear();
        CarContext.HOST_STARTED_INTENTS.clear();
        Intent intent = new Intent();
        CarAppService service = Robolectric.buildService(EvraNixCarAppService.class, intent).create().get();
        intent.setComponent(new ComponentName(service, EvraNixCarAppService.class));
        if (deepLink != null && !deepLink.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deepLink));
        HostInfo hostInfo = new HostInfo(HOST_PACKAGE, Process.myUid());
        if (!service.createHostValidator().isValidHost(hostInfo)) {
            throw new SecurityException("The car app refuses host " + HOST_PACKAGE);
        }
        Session session = service.onCreateSession();
        session.getCarContext().attachHost(service, hostInfo, apiLevel);
        CarConnection.setHostConnectionType(CarConnection.CONNECTION_TYPE_PROJECTION);
        CarHost host = new CarHost(service, session);
        LifecycleRegistry lifecycle = (LifecycleRegistry) session.getLifecycle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        host.screens.push(session.onCreateScreen(intent));
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        host.settle();
        host.show(); // a head unit draws the first template as soon as the session runs
        return host;
    }

    /**
     * Runs one step and returns what the head unit shows after it. Steps: show | tap row N |
     * tap action N | toggle N (the toggle of row N) | tab N | back | intent URI | lang TAG |
     * wait SECONDS (real seconds) | notif N (open notification N) | notif N action M | leave (the head unit shows another app) | stop.
     */
    public String step(String step) {
        String[] w = step.trim().split("\\s+");
        switch (w[0]) {
            case "show":
                break;
            case "tap":
                if (w[1].equals("row")) rowTaps.get(index(w[2], rowTaps.size())).run();
                else if (w[1].equals("action")) click(actions.get(index(w[2], actions.size())));
                else throw new StepError("tap row N | tap action N");
                break;
            case "toggle": {
                Row row = rows.get(index(w[1], rows.size()));
                if (row.getToggle() == null) throw new StepError("Row " + w[1] + " has no toggle");
                row.getToggle().getOnCheckedChangeListener().onCheckedChange(!row.getToggle().isChecked());
                break;
            }
            case "tab":
                tabCallback.onTabSelected(tabs.get(index(w[1], tabs.size())).getContentId());
                break;
            case "back":
                // Pops the screen stack directly, so an OnBackPressedCallback the app adds to the
                // CarContext's back dispatcher never runs here; a real host's back press goes
                // through that dispatcher, whose default callback then pops the screen.
                screens.pop();
                break;
            case "intent":
                toFront();
                session.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1]))
                        .setComponent(new ComponentName(service, EvraNixCarAppService.class)));
                break;
            case "lang": {
                Configuration cfg = new Configuration(carContext.getResources().getConfiguration());
                cfg.setLocale(Locale.forLanguageTag(w[1]));
                carContext.updateConfiguration(cfg);
                session.onCarConfigurationChanged(carContext.getResources().getConfiguration());
                break;
            }
            case "wait":
                waitSeconds(Long.parseLong(w[1]));
                break;
            case "notif":
                openNotification(w);
                break;
            case "leave":
                // The driver switches the head unit to another app: the session stops until a link or notification opens it.
                ((LifecycleRegistry) session.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                break;
            case "stop":
                ((LifecycleRegistry) session.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                CarConnection.setHostConnectionType(CarConnection.CONNECTION_TYPE_NOT_CONNECTED);
                break;
            default:
                throw new StepError("Unknown car step: " + step);
        }
        settle();
        return events() + show();
    }

    /** Lets the main looper and background work run until the app is quiet: no backend call for a while (10 s at most). */
    public void settle() {
        long quietMs = Long.getLong("car.settle.ms", 400L);
        long start = System.currentTimeMillis();
        for (long now = start; now - Math.max(start, BackendServer.lastAnsweredMs) < quietMs && now - start < 10_000;
                now = System.currentTimeMillis()) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the seconds really pass (the app and the backend read the wall clock) while the main
     * looper's clock moves in step, running each post as it falls due.
     */
    private static void waitSeconds(long seconds) {
        long start = System.nanoTime();
        long total = seconds * 1000;
        long moved = 0;
        while (moved < total) {
            try {
                Thread.sleep(Math.min(20, total - moved));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long passed = Math.min(total, (System.nanoTime() - start) / 1_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed - moved));
            moved = passed;
        }
    }

    /** Toasts, notifications, speech and started intents since the last call. */
    public String events() {
        StringBuilder sb = new StringBuilder();
        while (toastsSeen < CarContext.HOST_TOASTS.size()) {
            sb.append("toast: ").append(CarContext.HOST_TOASTS.get(toastsSeen++)).append('\n');
        }
        while (intentsSeen < CarContext.HOST_STARTED_INTENTS.size()) {
            Intent started = CarContext.HOST_STARTED_INTENTS.get(intentsSeen++);
            sb.append("started: ").append(started.getAction()).append(' ').append(started.getDataString()).append('\n');
            if (started.getComponent() != null) session.onNewIntent(started);
        }
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        int n = 0;
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            n++;
            if (notificationsSeen.get(sbn.getId()) == sbn.getNotification()) continue;
            notificationsSeen.put(sbn.getId(), sbn.getNotification());
            sb.append(describe(n, sbn.getNotification()));
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null) {
            // The head unit's speech engine is ready as soon as the app opens it.
            if (!speechSeen.containsKey(tts) && shadowOf(tts).getOnInitListener() != null) {
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            List<String> spoken = shadowOf(tts).getSpokenTextList();
            int seen = speechSeen.getOrDefault(tts, 0);
            for (int i = seen; i < spoken.size(); i++) sb.append("spoken: ").append(spoken.get(i)).append('\n');
            speechSeen.put(tts, spoken.size());
        }
        return sb.toString();
    }

    /** The top screen's template as numbered text. */
    public String show() {
        rows.clear();
        rowTaps.clear();
        actions.clear();
        tabs.clear();
        tabCallback = null;
        Screen top = screens.getTop();
        StringBuilder sb = new StringBuilder();
        if (top == null) return sb.append("[car: no screen]\n").toString();
        sb.append("[car: ").append(top.getClass().getSimpleName()).append(", stack ")
                .append(screens.getScreenStack().size());
        if (session.getLifecycle().getCurrentState() == Lifecycle.State.CREATED) return sb.append(", left for another app]\n").toString();
        sb.append("]\n");
        render(screens.getTopTemplate(), sb, "");
        return sb.toString();
    }

    public Screen top() {
        return screens.getTop();
    }

    private void render(Template t, StringBuilder sb, String in) {
        if (t instanceof MessageTemplate) {
            MessageTemplate m = (MessageTemplate) t;
            header(sb, in, "Message", m.getTitle(), m.getHeaderAction());
            if (m.getIcon() != null) sb.append(in).append("  icon: ").append(icon(m.getIcon())).append('\n');
            if (m.isLoading()) sb.append(in).append("  (loading)\n");
            sb.append(in).append("  ").append(m.getMessage()).append('\n');
            for (Action a : m.getActions()) action(sb, in, a);
        } else if (t instanceof ListTemplate) {
            ListTemplate l = (ListTemplate) t;
            header(sb, in, "List", l.getTitle(), l.getHeaderAction());
            if (l.getSingleList() != null) list(sb, in, l.getSingleList());
            for (SectionedItemList s : l.getSectionedLists()) {
                sb.append(in).append("  -- ").append(s.getHeader()).append(" --\n");
                list(sb, in, s.getItemList());
            }
            strip(sb, in, l.getActionStrip());
        } else if (t instanceof PaneTemplate) {
            PaneTemplate p = (PaneTemplate) t;
            header(sb, in, "Pane", p.getTitle(), p.getHeaderAction());
            Pane pane = p.getPane();
            if (pane.isLoading()) sb.append(in).append("  (loading)\n");
            for (Row r : pane.getRows()) row(sb, in, r, r.getOnClickListener() == null ? null : r.getOnClickListener()::onClick, "");
            for (Action a : pane.getActions()) action(sb, in, a);
            strip(sb, in, p.getActionStrip());
        } else if (t instanceof PlaceListMapTemplate) {
            PlaceListMapTemplate p = (PlaceListMapTemplate) t;
            header(sb, in, "PlaceListMap", p.getTitle(), p.getHeaderAction());
            if (p.isCurrentLocationEnabled()) sb.append(in).append("  (map shows current location)\n");
            if (p.getItemList() != null) list(sb, in, p.getItemList());
            strip(sb, in, p.getActionStrip());
        } else if (t instanceof TabTemplate) {
            TabTemplate tt = (TabTemplate) t;
            header(sb, in, "Tabs", null, tt.getHeaderAction());
            tabCallback = tt.getTabCallback();
            for (Tab tab : tt.getTabs()) {
                tabs.add(tab);
                sb.append(in).append("  tab ").append(tabs.size()).append(": ").append(tab.getTitle())
                        .append(Objects.equals(tab.getContentId(), tt.getActiveTabContentId()) ? " (active)" : "").append('\n');
            }
            if (tt.getTabContents() != null) render(tt.getTabContents().getTemplate(), sb, in + "  ");
        } else {
            // Any other template kind, such as a grid or navigation template, shows here only as
            // its toString text, where a real head unit draws it.
            sb.append(in).append(t).append('\n');
        }
    }

    private void header(StringBuilder sb, String in, String kind, CharSequence title, Action headerAction) {
        sb.append(in).append(kind).append(" template");
        if (title != null) sb.append(": ").append(title);
        if (headerAction != null) sb.append("  [header ").append(headerAction.getType()).append(']');
        sb.append('\n');
    }

    private void list(StringBuilder sb, String in, ItemList list) {
        if (list.getItems().isEmpty() && list.getNoItemsMessage() != null) {
            sb.append(in).append("  (").append(list.getNoItemsMessage()).append(")\n");
        }
        ItemList.OnSelectedListener selected = list.getOnSelectedListener();
        int i = 0;
        for (Item item : list.getItems()) {
            final int index = i++;
            Row r = (Row) item;
            Runnable tap = selected != null ? () -> selected.onSelected(index)
                    : r.getOnClickListener() == null ? null : r.getOnClickListener()::onClick;
            row(sb, in, r, tap, selected != null && index == list.getSelectedIndex() ? " (selected)" : "");
        }
    }

    private void row(StringBuilder sb, String in, Row r, Runnable tap, String suffix) {
        rows.add(r);
        // A row with neither a click listener nor a list selection listener raises a StepError
        // when tapped here, while a real head unit gives such a row nothing to tap.
        rowTaps.add(tap == null ? () -> { throw new StepError("The row does nothing when tapped"); } : tap);
        sb.append(in).append("  row ").append(rows.size()).append(": ").append(r.getTitle());
        for (CharSequence text : r.getTexts()) sb.append(" | ").append(text);
        if (r.getToggle() != null) sb.append(r.getToggle().isChecked() ? " [toggle on]" : " [toggle off]");
        if (r.isBrowsable()) sb.append(" >");
        if (r.getImage() != null) sb.append(" {").append(icon(r.getImage())).append('}');
        if (r.getMetadata() != null && r.getMetadata().getPlace() != null) {
            Place p = r.getMetadata().getPlace();
            sb.append(" @").append(p.getLocation().getLatitude()).append(',').append(p.getLocation().getLongitude());
            if (p.getMarker() != null) sb.append(" marker ").append(p.getMarker().getLabel());
        }
        sb.append(suffix).append('\n');
    }

    private void strip(StringBuilder sb, String in, ActionStrip strip) {
        if (strip == null) return;
        sb.append(in).append("  strip:\n");
        for (Action a : strip.getActions()) action(sb, in + "  ", a);
    }

    private void action(StringBuilder sb, String in, Action a) {
        actions.add(a);
        sb.append(in).append("  action ").append(actions.size()).append(": ");
        sb.append(a.getTitle() != null ? a.getTitle() : "");
        if (a.getIcon() != null) sb.append(" {").append(icon(a.getIcon())).append('}');
        if (a.getBackgroundColor() != null) sb.append(" [").append(a.getBackgroundColor()).append(']');
        if ((a.getFlags() & Action.FLAG_PRIMARY) != 0) sb.append(" [primary]");
        sb.append('\n');
    }

    private void click(Action a) {
        // The standard back action likewise pops the stack directly instead of going through the
        // CarContext's back dispatcher as a real host would.
        if (a == Action.BACK) screens.pop();
        else if (a.getOnClickListener() != null) a.getOnClickListener().onClick();
    }

    private String icon(CarIcon icon) {
        String name;
        try {
            name = service.getResources().getResourceEntryName(icon.getIcon().getResId());
        } catch (RuntimeException e) {
            name = "#" + icon.getIcon().getResId();
        }
        return icon.getTint() == null ? name : name + " " + icon.getTint();
    }

    private String describe(int n, Notification notification) {
        CarAppExtender car = new CarAppExtender(notification);
        CharSequence title = car.getContentTitle() != null ? car.getContentTitle() : notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = car.getContentText() != null ? car.getContentText() : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        StringBuilder sb = new StringBuilder("notification ").append(n).append(": ").append(title).append(" | ").append(text).append('\n');
        int i = 0;
        for (Notification.Action a : car.getActions()) sb.append("  notification action ").append(++i).append(": ").append(a.title).append('\n');
        return sb.toString();
    }

    /** notif N: the head unit opens notification N; notif N action M: it presses its action M. */
    private void openNotification(String[] w) {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification sbn = nm.getActiveNotifications()[index(w[1], nm.getActiveNotifications().length)];
        CarAppExtender car = new CarAppExtender(sbn.getNotification());
        PendingIntent pending;
        if (w.length > 3 && w[2].equals("action")) {
            pending = car.getActions().get(index(w[3], car.getActions().size())).actionIntent;
        } else {
            pending = car.getContentIntent() != null ? car.getContentIntent() : sbn.getNotification().contentIntent;
        }
        ShadowPendingIntent shadow = shadowOf(pending);
        if (shadow.isServiceIntent()) {
            toFront();
            session.onNewIntent(shadow.getSavedIntent());
        } else {
            try {
                pending.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opening the car app (a link, a notification) brings a session that the driver left back to the front. */
    private void toFront() {
        LifecycleRegistry lifecycle = (LifecycleRegistry) session.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.CREATED) return;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    private static int index(String number, int size) {
        int i = Integer.parseInt(number) - 1;
        if (i < 0 || i >= size) throw new StepError("No item " + number + " (there are " + size + ")");
        return i;
    }

    /** A step the head unit cannot do on the shown screen (the script goes on). */
    public static final class StepError extends IllegalArgumentException {
        StepError(String message) {
            super(message);
        }
    }
}
