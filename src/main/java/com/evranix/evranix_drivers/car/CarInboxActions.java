package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

public final class CarInboxActions {
    public static final CarInboxActions INSTANCE = new CarInboxActions();

    private CarInboxActions() {}

    /** Mark one notification read; refresh the inbox on success. */
    public static void markRead(@NonNull String id) {
        final org.json.JSONObject bd = new org.json.JSONObject();
        try {
            bd.put("action", "mark-read");
            bd.put("ids", new org.json.JSONArray().put(id));
        } catch (org.json.JSONException e) {
            throw rethrow(e);
        }
        // The call key includes the id, so different notifications get distinct keys.
        CarRepo.INSTANCE.call("inbox:read:" + id, "POST", "/notifications", bd,
                res -> {
                    // On failure nothing is shown and no screen is redrawn.
                    if (res.getOk()) CarData.INSTANCE.getInbox().load(true, 0L, null);
                    return kotlin.Unit.INSTANCE;
                });
    }

    /** Mark every notification read; then refresh the inbox, or toast the
     * error unless it was an auth loss or a duplicate. */
    public static void markAllRead(@NonNull LiveScreen s) {
        final org.json.JSONObject bd = new org.json.JSONObject();
        try {
            bd.put("action", "mark-all-read");
        } catch (org.json.JSONException e) {
            throw rethrow(e);
        }
        CarRepo.INSTANCE.call("inbox:all", "POST", "/notifications", bd,
                res -> {
                    if (res.getOk()) CarData.INSTANCE.getInbox().load(true, 0L, null);
                    else if (!res.getUnauthorized() && !res.getDuplicate()) {
                        CarTripToolsKt.toast(s.getCarContext(), CarApi.INSTANCE.explain(res));
                    }
                    // This runs on every outcome, so the screen redraws after success and failure
                    // alike.
                    s.invalidate();
                    return kotlin.Unit.INSTANCE;
                });
    }

    /** Rethrows the exception unchanged, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast is not checked and the checked exception is thrown as
        // is without a throws clause; the return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
