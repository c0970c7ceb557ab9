/*
 * Channels for which a card is checked, activated or matched against the library's selection.
 */
package es.obvatro.mpa.models;

public enum PaymentChannel {
    NONE,
    CONTACTLESS,
    REMOTE;

}
