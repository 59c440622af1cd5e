/*
 * Offers four language modes as a single selectable list. The selected row index maps to the modes
 * list by position, and applyLanguageSelection stores that mode, notifies repository listeners and
 * invalidates every screen on the stack so they all rebuild.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LanguageScreen extends SafeScreen {
   /**
    * The order must match the rows added in buildTemplate, because a selection is looked up here
    * by row index.
    */
   private final List<String> modes;

    public LanguageScreen(CarContext carContext) {
        super(carContext);
        this.modes = CollectionsKt.listOf(new String[]{"auto", "app", "ar", "en"});
    }

    private final void applyLanguageSelection(int index) {
        List<String> modes = this.modes;
        // An index outside the list falls back to "auto".
        String mode = index >= 0 && index < modes.size() ? modes.get(index) : null;
        String finalMode = mode == null ? "auto" : mode;
        CarStore store = CarStore.INSTANCE;
        CarContext carContext = this.getCarContext();
        store.setPrefs(carContext, store.getPrefs(), finalMode, null);
        CarRepo.INSTANCE.fireListeners();
        // Invalidating every screen on the stack, not just this one, makes the screens underneath
        // rebuild as well.
        for (androidx.car.app.Screen s : this.getScreenManager().getScreenStack()) s.invalidate();
    }

    public static void onLanguageSelected(LanguageScreen screen, int index) {
  screen.applyLanguageSelection(index);
}

    @Override
    public Template buildTemplate() {
        // indexOf returns -1 for a stored mode that is not in the list, and max clamps that to row
        // 0.
        int selected = Math.max(0, this.modes.indexOf(CarStore.INSTANCE.getLangMode()));
        ItemList.Builder builder = new ItemList.Builder();
        builder.addItem(new Row.Builder().setTitle(CarUiKt.cs(2131689620)).build());
        builder.addItem(new Row.Builder().setTitle(CarUiKt.cs(2131689618)).build());
        builder.addItem(new Row.Builder().setTitle(CarUiKt.cs(2131689619)).build());
        builder.addItem(new Row.Builder().setTitle(CarUiKt.cs(2131689621)).build());
        builder.setSelectedIndex(selected);
        builder.setOnSelectedListener(new PigeonHandler(0, this));
        ListTemplate template = new ListTemplate.Builder().setSingleList(builder.build()).setTitle(CarUiKt.cs(2131689752)).setHeaderAction(Action.BACK).build();
        return template;
    }
}
