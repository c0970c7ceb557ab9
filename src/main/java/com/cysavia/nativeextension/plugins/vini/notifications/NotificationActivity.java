/*
 * Shows the outcome of one payment, parsed from the EXTRA_PAYMENT string extra, on a screen with a
 * success panel, a failure panel and a ticket section. showPayment runs on creation, and again for
 * each new intent delivered to a running instance, after setIntent so that it reads the new extra.
 * It rebuilds the whole view every time. If the extra does not parse, the activity finishes
 * without showing anything. Both the toolbar action and the ticket button close the screen with
 * RESULT_OK.
 */
package com.cysavia.nativeextension.plugins.vini.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cysavia.nativeextension.plugins.vini.R;

public class NotificationActivity extends AppCompatActivity
{
    private static final String LOG_TAG = NotificationActivity.class.getName();

    private TextView actionButton;

    private View successLayout;
    private View failureLayout;

    private TextView paymentActivityText;
    private TextView paymentConceptText;
    private TextView paymentFailureText;

    private TextView ticketActivityText;
    private TextView ticketMerchantText;
    private TextView ticketAmountText;
    private TextView ticketDatetimeText;
    private TextView authorizationNumberText;
    private TextView authorizationNumberLabel;
    private TextView ticketConceptText;
    private View ticketButtonLayout;

    /**
     * Ten category names, indexed from 1 by the category id: id "1" gives the first entry and "10"
     * gives the last.
     */
    private final String[] categories = {"Alimentación", "Ropa y complementos", "Viajes", "Grandes superficies", "Restaurantes", "Transporte", "Compra online", "Otros", "Ocio", "Hogar"};

    /**
     * Maps a numeric id string to its name. A non-numeric id, or one outside 1 to 10 (for example
     * "0" or "11", which hit an index error), is returned unchanged, and null becomes the empty
     * string.
     */
    private String getCategoryName(String id) {
      if (id != null) {
       try {
         Integer idInt = Integer.valueOf(id);
         id = categories[idInt-1];
       }
       catch (Exception e) {
         // not a known category index: keep the raw value
       }
      }
      else
        id = "";
      return id;
    }

    private void showPayment() {
        Intent intent = getIntent();
        PaymentData paymentData = PaymentData.parse(intent.getStringExtra("EXTRA_PAYMENT"));
        if (paymentData != null) {
            // The layout is inflated only in this branch, so every findViewById below depends on
            // it. A repeat call replaces the previous view, and all fields are rebound to the new
            // one.
            setContentView(R.layout.cysavia_vini_activity_notification);

            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            // The title is cleared before the toolbar becomes the action bar. Home and up display
            // are then turned off, so the bar shows no navigation.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            androidx.appcompat.app.ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);

            actionButton = (TextView)findViewById(R.id.cysavia_vini_bar_action);

            paymentActivityText = (TextView)findViewById(R.id.cysavia_vini_notification_payment_activity);
            paymentConceptText = (TextView)findViewById(R.id.cysavia_vini_notification_payment_concept);

            successLayout = findViewById(R.id.cysavia_vini_notification_layout_success);
            failureLayout = findViewById(R.id.cysavia_vini_notification_layout_failure);

            paymentFailureText = (TextView)findViewById(R.id.cysavia_vini_notification_payment_failure);

            ticketButtonLayout = findViewById(R.id.cysavia_vini_notification_layout_ticket_button);
            ticketActivityText = (TextView)findViewById(R.id.cysavia_vini_ticket_activity);
            ticketMerchantText = (TextView)findViewById(R.id.cysavia_vini_ticket_mechant);
            ticketAmountText = (TextView)findViewById(R.id.cysavia_vini_ticket_amount);
            ticketDatetimeText = (TextView)findViewById(R.id.cysavia_vini_ticket_datetime);
            authorizationNumberText = (TextView)findViewById(R.id.cysavia_vini_ticket_authorization_number);
            authorizationNumberLabel = (TextView)findViewById(R.id.cysavia_vini_ticket_authorization_number_label);
            ticketConceptText = (TextView)findViewById(R.id.cysavia_vini_ticket_concept);

            View.OnClickListener playListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            };

            actionButton.setOnClickListener(playListener);
            ticketButtonLayout.setOnClickListener(playListener);

            // Both panels start hidden, and the status check below makes exactly one of them
            // visible.
            successLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);

            paymentActivityText.setText(getCategoryName(paymentData.getCategory()));
            // The payment panel shows an empty concept when none is given, whereas the ticket
            // below falls back to a string resource.
            paymentConceptText.setText(paymentData.getConcept() != null ? paymentData.getConcept() : "");

            ticketActivityText.setText(getCategoryName(paymentData.getCategory()));
            ticketMerchantText.setText(paymentData.getMerchant());
            // formatAmount needs a numeric amount string, and nothing here catches the exception
            // it throws otherwise.
            ticketAmountText.setText(paymentData.formatAmount());
            ticketDatetimeText.setText(paymentData.getDatetime());
            ticketConceptText.setText(paymentData.getConcept() != null ? paymentData.getConcept() : getString(R.string.cysavia_vini_ticket_concept_vcu));

            // The authorization number and its label are shown together only for a non-empty
            // value, and hidden together otherwise.
            if (paymentData.getAuthorizationNumber() != null && !paymentData.getAuthorizationNumber().isEmpty()) {
                authorizationNumberText.setText(paymentData.getAuthorizationNumber());
                authorizationNumberText.setVisibility(View.VISIBLE);
                authorizationNumberLabel.setVisibility(View.VISIBLE);
            }
            else {
                authorizationNumberText.setVisibility(View.GONE);
                authorizationNumberLabel.setVisibility(View.GONE);
            }

            // Status "0" selects the success panel. Any other status selects the failure panel,
            // with the failure text followed by " : " and the error message when one is present.
            // getStatus must not return null here.
            if (paymentData.getStatus().contentEquals("0")) {
                successLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
            }
            else {
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                paymentFailureText.setText(getString(R.string.cysavia_vini_notification_payment_failure) + (paymentData.getErrorMessage() != null ? " : " + paymentData.getErrorMessage() : ""));
            }
        }
        else {
            // There is no parseable payment, so the activity closes at once instead of showing an
            // empty layout.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showPayment();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        showPayment();
    }
}
