/*
 * Robolectric tests that open the home screen against the DiscountsHost server and tap its first
 * highlighted offer, then check the detail screen that opens. openFirstOffer waits for the home
 * list to fill and clicks position 0. It then takes the next activity the home started and waits
 * for a non-empty title, so each test begins from a loaded detail. obtainCoupon then drives the
 * coupon form on that same screen, once per card number, and returns the message each request
 * leaves.
 */
package com.lantalix.sdk.ui.promo_detail;

import static host.DiscountsHost.openHome;
import static host.DiscountsHost.openNext;
import static host.DiscountsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.R;

import es.welnoria.esqueleto.iu.ActEuro6000;
import host.DiscountsHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoDetailTest {
    /**
     * Declared as a JUnit rule, so it wraps every test method in this class.
     */
    @Rule
    public final DiscountsHost.Server server = new DiscountsHost.Server();

    private static String text(PromoDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail of the home's first highlighted offer, as a tap on it opens it. */
    private static PromoDetailActivity openFirstOffer() {
        ActEuro6000 home = openHome();
        RecyclerView offers = home.findViewById(R.id.offer_list);
        // The list fills asynchronously, so the click waits for at least one child; before that no
        // view holder exists at position 0 to click.
        until(() -> offers.getChildCount() > 0);
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        PromoDetailActivity detail = openNext(home, PromoDetailActivity.class);
        // An empty title means the detail's data has not arrived yet.
        until(() -> !text(detail, R.id.offer_title).isEmpty());
        return detail;
    }

    private static String obtainCoupon(PromoDetailActivity detail, String cardNumber) {
        TextView message = detail.findViewById(R.id.offer_message);
        // Clearing the message first lets the wait below tell this request's answer from the
        // previous one, since one test calls obtainCoupon several times on the same screen.
        message.setText("");
        ((EditText) detail.findViewById(R.id.offer_card_number)).setText(cardNumber);
        detail.findViewById(R.id.offer_obtain_coupon).performClick();
        until(() -> message.getText().length() > 0);
        return message.getText().toString();
    }

    @Test
    public void theOfferShowsItsTextsAndCommerces() {
        PromoDetailActivity detail = openFirstOffer();
        RecyclerView commerces = detail.findViewById(R.id.offer_commerces);
        // The second row is read below, so the wait requires both commerce rows to be laid out.
        until(() -> commerces.getChildCount() == 2);

        assertEquals("Super Ahorro", text(detail, R.id.offer_title));
        assertEquals("5 %", text(detail, R.id.offer_discount));
        // Trimmed, so whitespace around the description in the view is not part of the check.
        assertEquals("5 % de descuento en toda la compra", text(detail, R.id.offer_description).trim());
        assertEquals("Compra mínima de 30 euros.", text(detail, R.id.offer_legal_info));
        TextView commerce = commerces.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commerce_full_address);
        assertEquals("Calle Betis 4, Sevilla", commerce.getText().toString());
    }

    @Test
    public void aCardOfAKnownBinGetsTheServersCoupon_anotherIsRefused() {
        PromoDetailActivity detail = openFirstOffer();

        // Only the prefix is fixed: the coupon code after it is whatever the server issues, so any
        // run of non-blank characters matches.
        assertTrue(obtainCoupon(detail, "4548810012345678").matches("Tu cupón: \\S+"));
        assertEquals("Esta tarjeta no permite obtener el descuento", obtainCoupon(detail, "4111110012345678"));
        // Four digits fall short of the six the message asks for, so this number gets the length
        // message rather than the refusal.
        assertEquals("El número de tarjeta debe tener al menos 6 dígitos", obtainCoupon(detail, "4548"));
    }
}
