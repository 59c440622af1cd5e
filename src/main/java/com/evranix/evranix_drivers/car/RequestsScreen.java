/*
 * Shows the driver's current ride requests or, in rejected mode, the declined ones. At most a
 * context-dependent number of items are shown. When every shown pickup has a map point and the
 * host level is at least 1, the requests appear on a place-list map with numbered markers.
 * Otherwise, or if building the map throws, a plain list is used. Tapping a row pushes a
 * RequestScreen for that request id. In normal mode an action strip offers a declined-count button
 * and a refresh icon.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Metadata;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.PlaceMarker;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class RequestsScreen extends LiveScreen {
    /**
     * True reads CarRepo.getDeclined() and drops the action strip; false reads getRequests().
     */
    private final boolean rejectedMode;

    public RequestsScreen(CarContext carContext, boolean rejectedMode) {
        super(carContext);
        this.rejectedMode = rejectedMode;
    }

    private final ActionStrip actionStrip() {
        // Rejected mode has no strip, so a rejected screen cannot push another rejected screen
        // from here.
        if (this.rejectedMode) {
            return null;
        }
        ActionStrip.Builder builder = new ActionStrip.Builder();
        // The declined button appears only when the declined list is non-empty, and its label
        // carries the list size.
        if (!CarRepo.INSTANCE.getDeclined().isEmpty()) {
            Action rejected = new Action.Builder().setTitle(CarUiKt.cs(2131689715, Integer.valueOf(CarRepo.INSTANCE.getDeclined().size()))).setOnClickListener(new ScreenClickListener(this, 5)).build();
            builder.addAction(rejected);
        }
        // The refresh icon calls refreshNow with no callback, so nothing on this screen waits for
        // the result.
        builder.addAction(CarUiKt.iconAction(getCarContext(), 2131230857, () -> refreshRequests()));
        return builder.build();
    }

    private static final void pushRejected(RequestsScreen requestsScreen) {
        ScreenManager screenManager = requestsScreen.getScreenManager();
        RequestsScreen rejectedScreen = new RequestsScreen(requestsScreen.getCarContext(), true);
        screenManager.push(rejectedScreen);
    }

    private static final Unit refreshRepo() {
        CarRepo.INSTANCE.refreshNow(null);
        return Unit.INSTANCE;
    }

    private final String emptyText() {
        // Empty-message precedence: rejected mode first, then offline, then the
        // COMMISSION_LIMIT_REACHED reason, then the generic text.
        if (this.rejectedMode) {
            return CarUiKt.cs(2131689677);
        }
        if (!CarRepo.INSTANCE.getOnline()) {
            return CarUiKt.cs(2131689696);
        }
        return Objects.equals(CarRepo.INSTANCE.getRequestsReason(), "COMMISSION_LIMIT_REACHED") ? CarUiKt.cs(2131689570) : CarUiKt.cs(2131689678);
    }

    public static Unit refreshRequests() {
        return refreshRepo();
    }

    public static void openRejected(RequestsScreen requestsScreen) {
        pushRejected(requestsScreen);
    }

    public static void openRequest(RequestsScreen requestsScreen, CarRequest carRequest) {
        pushRequest(requestsScreen, carRequest);
    }

    private final Template mapTemplate(List<CarRequest> list, String title, ActionStrip actionStrip) {
        ItemList.Builder builder = new ItemList.Builder();
        // Marker labels count from 1 in list order, so marker "2" matches the second row.
        int i = 1;
        for (CarRequest carRequest : list) {
            Place pickup = carRequest.getRide().getPickup();
            Double lat = pickup.getLat();
            // Unboxing is safe only because buildTemplate calls this method after every pickup
            // passed getHasPoint, which requires both coordinates to be non-null.
            double doubleValue = lat.doubleValue();
            androidx.car.app.model.CarLocation location = androidx.car.app.model.CarLocation.create(doubleValue, pickup.getLng().doubleValue());
            androidx.car.app.model.Place place = new androidx.car.app.model.Place.Builder(location).setMarker(new PlaceMarker.Builder().setLabel(String.valueOf(i)).setColor(CarColor.PRIMARY).build()).build();
            Row row = requestRow(carRequest, new Metadata.Builder().setPlace(place).build());
            builder.addItem(row);
            i++;
        }
        PlaceListMapTemplate.Builder templateBuilder = new PlaceListMapTemplate.Builder().setItemList(builder.build()).setTitle(title).setHeaderAction(Action.BACK);
        CarLocation carLocation = CarLocation.INSTANCE;
        CarContext carContext = getCarContext();
        // The current-location dot is enabled only when CarLocation.hasFine reports fine location
        // access.
        if (carLocation.hasFine(carContext)) {
            templateBuilder = templateBuilder.setCurrentLocationEnabled(true);
        }
        if (actionStrip != null) {
            templateBuilder = templateBuilder.setActionStrip(actionStrip);
        }
        PlaceListMapTemplate template = templateBuilder.build();
        return template;
    }

    private final Row requestRow(CarRequest carRequest, Metadata metadata) {
        CarRide ride = carRequest.getRide();
        CarText carText = CarText.INSTANCE;
        String headline = carText.money(ride.getPrice(), ride.getCurrency()) + " · " + carText.serviceLabel(ride.getServiceKey(), ride.getKind());
        String pickupLine = carText.shorten(ride.getPickup().title(), 34) + " · " + carText.km(carRequest.getDistanceToPickupKm());
        // The ETA is appended only when it is positive. Distance is always shown.
        if (carRequest.getEtaToPickupMin() > 0.0d) {
            pickupLine = pickupLine + " · " + carText.minutes(carRequest.getEtaToPickupMin());
        }
        String status;
        // Repriced takes precedence in both modes. After that, rejected mode tells the passenger
        // apart from other rejecters, and normal mode checks re-offered, pending offer, earning
        // above zero, cash, then the default.
        if (carRequest.getRepriced()) {
            status = CarRequestScreensKt.priceUpdatedText(carRequest);
        } else if (this.rejectedMode) {
            status = Objects.equals(carRequest.getRejectedBy(), "PASSENGER") ? CarUiKt.cs(2131689728) : CarUiKt.cs(2131689729);
        } else {
            if (carRequest.getReOfferedAt().length() > 0) {
                status = CarUiKt.cs(2131689726);
            } else if (carRequest.getPendingOffer()) {
                status = CarUiKt.cs(2131689727);
            } else if (carRequest.getEarning() > 0.0d) {
                status = CarUiKt.cs(2131689845, carText.money(carRequest.getEarning(), ride.getCurrency()));
            } else if (ride.isCash()) {
                status = CarUiKt.cs(2131689531);
            } else {
                status = CarUiKt.cs(2131689830);
            }
        }
        Row.Builder rowBuilder = new Row.Builder().setTitle(headline).addText(pickupLine).addText(status).setBrowsable(true).setOnClickListener(new CarClickListener(12, this, carRequest));
        // Only the map path passes metadata; plain list rows get null.
        if (metadata != null) {
            rowBuilder = rowBuilder.setMetadata(metadata);
        }
        Row row = rowBuilder.build();
        return row;
    }

    private static final void pushRequest(RequestsScreen requestsScreen, CarRequest carRequest) {
        ScreenManager screenManager = requestsScreen.getScreenManager();
        RequestScreen requestScreen = new RequestScreen(requestsScreen.getCarContext(), carRequest.getId(), false);
        screenManager.push(requestScreen);
    }

    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        List<CarRequest> requests = this.rejectedMode ? CarRepo.INSTANCE.getDeclined() : CarRepo.INSTANCE.getRequests();
        CarContext carContext = getCarContext();
        // At most contentLimit requests are shown. The rejected-mode title still counts the full
        // declined list, so it can exceed the rows shown.
        List<CarRequest> shown = CollectionsKt.take(requests, CarUiKt.contentLimit(carContext, 2, 6));
        String title = this.rejectedMode ? CarUiKt.cs(2131689717, Integer.valueOf(requests.size())) : CarUiKt.cs(2131689722);
        ActionStrip actionStrip = actionStrip();
        if (!shown.isEmpty()) {
            // The map view is used only when every pickup has coordinates.
            boolean allHavePoint = true;
            Iterator it = shown.iterator();
            while (it.hasNext()) {
                if (!((CarRequest) it.next()).getRide().getPickup().getHasPoint()) {
                    allHavePoint = false;
                    break;
                }
            }
            if (allHavePoint) {
                // A map needs host level 1 or higher. Below that, rows with points still use the
                // plain list.
                if (CarUiKt.level(carContext) >= 1) {
                    try {
                        return mapTemplate(shown, title, actionStrip);
                    } catch (Throwable ignored) {
                        // Falls back to the plain list below.
                    }
                }
            }
        }
        ItemList.Builder builder = new ItemList.Builder();
        for (CarRequest carRequest : shown) {
            builder.addItem(requestRow(carRequest, null));
        }
        // The no-items message is set only when nothing is shown, with text chosen by emptyText.
        if (shown.isEmpty()) {
            builder.setNoItemsMessage(emptyText());
        }
        ListTemplate.Builder templateBuilder = new ListTemplate.Builder().setSingleList(builder.build()).setTitle(title).setHeaderAction(Action.BACK);
        if (actionStrip != null) {
            templateBuilder = templateBuilder.setActionStrip(actionStrip);
        }
        ListTemplate template = templateBuilder.build();
        return template;
    }
}
