package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

/** Runs one of the card screen's callbacks for a card, picked by {@code kind}. */
public final class MarketCardAction implements Function0 {
    public final int kind;
    public final MarketCardScreen screen;
    public final CarMarketCard card;

    public MarketCardAction(MarketCardScreen screen, CarMarketCard card, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.card = card;
    }

    @Override
    public final Object invoke() {
        // Kind 0 withdraws the request, 1 requests the card, any other value opens instant take.
        switch (this.kind) {
            case 0:
                return MarketCardScreen.withdrawCard(this.screen, this.card);
            case 1:
                return MarketCardScreen.requestCard(this.screen, this.card);
            default:
                return MarketCardScreen.openInstant(this.screen, this.card);
        }
    }
}
