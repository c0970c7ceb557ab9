/*
 * Builds a display row for a card, either from a payment confirmation by looking the card up in
 * the wallet state by its dcid, or directly from a card wrapper. Rows are ordered with favorites
 * first, then by alias. Values are copied at construction and nothing refreshes them later.
 */
package es.obvatro.mpa.models;

import com.sylatix.mcbp.events.CardSelector;

import es.obvatro.mpa.WalletState;

public class UICard implements Comparable<UICard> {
    private String alias;
    private String brand;
    private String brandIcon;
    private String expirationDate;
    private boolean favorite;
    private String image;
    private String pan;
    private String realPan;

    public UICard(MastercardCard Card, PaymentConfirmation paymentConfirmation) {
        // When a confirmation is given, the Card argument is ignored entirely, so it may be null
        // on this path.
        if (paymentConfirmation != null) {
            MastercardCard findCardById = WalletState.INSTANCE.findCardById(paymentConfirmation.getDcId());
            // If the wallet has no card with that dcid, every display field stays null and only
            // favorite is computed.
            if (findCardById != null) {
                this.alias = findCardById.getAlias();
                this.pan = findCardById.getPan();
                this.realPan = findCardById.getRealPan();
                this.expirationDate = findCardById.getBrand() + "/" + findCardById.getBrandIcon();
                this.image = findCardById.getDcid();
                this.brand = findCardById.getInfLimit();
                this.brandIcon = findCardById.getSupLimit();
            }
            // When a favorite is selected, a null dcid in the confirmation throws
            // NullPointerException here.
            this.favorite = CardSelector.getFavoriteCard() != null ? paymentConfirmation.getDcId().contentEquals(CardSelector.getFavoriteCard().getTokenId()) : false;
            return;
        }
        // Without a confirmation, Card must be non-null.
        this.alias = Card.getAlias();
        this.pan = Card.getPan();
        this.realPan = Card.getRealPan();
        this.expirationDate = Card.getBrand() + "/" + Card.getBrandIcon();
        this.image = Card.getDcid();
        this.favorite = Card.isSameCard(PaymentChannel.CONTACTLESS);
        this.brand = Card.getInfLimit();
        this.brandIcon = Card.getSupLimit();
    }

    /**
     * Favorites come first, then aliases in case-insensitive order. A favorite on this side
     * compares as less than a non-favorite.
     */
    @Override
    public int compareTo(UICard uiCard) {
        if (isFavorite() && !uiCard.isFavorite()) {
            return -1;
        }
        if (uiCard.isFavorite() && !isFavorite()) {
            return 1;
        }
        // A null alias on the other card sorts it after this one; two null aliases compare equal.
        if (uiCard.getAlias() == null) {
            return this.alias == null ? 0 : -1;
        }
        String ownAlias = this.alias;
        if (ownAlias == null) {
            return 1;
        }
        // Both aliases are upper-cased in the default locale before comparing, so "alpha" and
        // "Beta" order as "ALPHA" before "BETA", and aliases that differ only in case compare
        // equal.
        return ownAlias.toUpperCase().compareTo(uiCard.getAlias().toUpperCase());
    }

    public String getAlias() {
        return this.alias;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getBrandIcon() {
        return this.brandIcon;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public String getImage() {
        return this.image;
    }

    public String getPan() {
        return this.pan;
    }

    public String getRealPan() {
        return this.realPan;
    }

    public boolean isFavorite() {
        return this.favorite;
    }
}
