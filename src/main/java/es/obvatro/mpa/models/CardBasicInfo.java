/*
 * Holds a flat snapshot of one card's display data, filled once from a MastercardCard and then
 * editable through plain setters. The constructor reads the wrapper, its card details, the
 * library's contactless card and the current favorite selection at that moment, so later changes
 * to the card are not reflected. The no-argument constructor leaves every field null, false or 0
 * for a caller to fill one at a time.
 */
package es.obvatro.mpa.models;

import com.sylatix.mcbp.events.CardSelector;

public class CardBasicInfo {
    private String pan;
    private String alias;
    private String dcid;
    private boolean favorite;
    private String realPan;
    private String expirationDate;
    private float infLimit;
    private float supLimit;
    private String brand;
    private String brandIcon;

    public CardBasicInfo() {
    }

    /**
     * Card and its card details must be non-null, and Card.getCard() must be a
     * com.sylatix.mcbp.card.ContactlessCardImpl or the casts throw ClassCastException.
     */
    public CardBasicInfo(MastercardCard Card) {
        this.pan = Card.getPan();
        this.alias = Card.getAlias();
        // dcid holds the library token id, not the dcid parsed by the card wrapper, so it matches
        // what CardSelector compares.
        this.dcid = Card.getCardDetails().getCard().getTokenId();
        // favorite is false whenever CardSelector.getFavoriteCard() returns null. Otherwise dcid must be non-null or
        // contentEquals throws.
        this.favorite = CardSelector.getFavoriteCard() != null ? dcid.contentEquals(CardSelector.getFavoriteCard().getTokenId()) : false;
        this.realPan = Card.getRealPan();
        // The expiry string is stored exactly as the library returns it, with no parsing.
        this.expirationDate = ((com.sylatix.mcbp.card.ContactlessCardImpl) Card.getCard()).getExpiryDate();
        // Limits are divided by 100 as floats: a raw 2500 becomes 25.0 and 1999 becomes about
        // 19.99.
        this.infLimit = ((com.sylatix.mcbp.card.ContactlessCardImpl) Card.getCard()).getMinLimit() / 100f;
        this.supLimit = ((com.sylatix.mcbp.card.ContactlessCardImpl) Card.getCard()).getMaxLimit() / 100f;
        this.brand = Card.getInfLimit();
        this.brandIcon = Card.getSupLimit();
    }

    public String getAlias() {
        return alias;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public String getDcid() {
        return dcid;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public float getInfLimit() {
        return infLimit;
    }

    public String getPan() {
        return pan;
    }

    public String getRealPan() {
        return realPan;
    }

    public float getSupLimit() {
        return supLimit;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public void setDcid(String dcid) {
        this.dcid = dcid;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setInfLimit(float infLimit) {
        this.infLimit = infLimit;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setRealPan(String realPan) {
        this.realPan = realPan;
    }

    public void setSupLimit(float supLimit) {
        this.supLimit = supLimit;
    }
}
