package com.evranix.evranix_drivers.car;

import E6.a_2;

/** Runs one of the card screen's callbacks for a card, picked by {@code kind}. */
public final class MarketCardAction implements a_2 {
    public final int kind;
    public final MarketCardScreen screen;
    public final CarMarketCard card;

    public MarketCardAction(MarketCardScreen screen, CarMarketCard card, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.card = card;
    }

    @Override
    public final Object b() {
        // Kind 0 runs the request callback and 1 one instant callback. Any other value falls
        // through to the second instant callback, so no kind throws.
        switch (this.kind) {
            case 0:
                return MarketCardScreen.onRequest$lambda$1(this.screen, this.card);
            case 1:
                return MarketCardScreen.onInstant$lambda$3(this.screen, this.card);
            default:
                return MarketCardScreen.onInstant$lambda$2(this.screen, this.card);
        }
    }
}
