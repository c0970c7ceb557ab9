/*
 * Shows one payment notification passed as URL-encoded JSON in the "EXTRA_PAYMENT" intent extra.
 * render parses it through NotificationPayload and closes the screen if parsing fails. It then
 * inflates the layout, binds the views to fields and fills a header and a ticket block from the
 * payload. A status of "0" reveals the success block; any other status reveals the failure block
 * with an optional error text. onCreate and onNewIntent both run render, so a newer notification
 * replaces the one on screen.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cysavia.nativeextension.plugins.envivo.R;

public class NotificationActivity extends AppCompatActivity {
    private static final String TAG = NotificationActivity.class.getName();
    /**
     * Display names for numeric category codes: code "1" maps to index 0, so the usable codes run
     * from "1" to "10".
     */
    private final String [] categories = {"Alimentación", "Ropa y complementos", "Viajes", "Grandes superficies",
            "Restaurantes", "Transporte", "Compra online", "Otros", "Ocio", "Hogar"};

    private TextView paymentActivity;
    private TextView paymentConcept;
    private View successLayout;
    private View failureLayout;
    private TextView paymentFailure;
    private View ticketButton;

    private TextView ticketActivity;
    private TextView ticketMerchant;
    private TextView ticketAmount;
    private TextView ticketDateTime;
    private TextView authorizationNumber;
    private TextView authorizationLabel;
    private TextView ticketConcept;
    private TextView actionButton;

    /**
     * Turns a category value into text. Null gives "", and a numeric string picks the matching
     * name. Anything else, such as "11", "0" or "abc", is caught by the exception handler and
     * shown unchanged. Example: "3" gives categories[2], "Viajes".
     */
    private String categoryName(String category) {
        String name = "";
        if (category != null) {
            name = category;
            try {
                name = categories[Integer.valueOf(category) - 1];
            } catch (Exception e) {
                // Not a valid category index: the raw value is shown
            }
        }
        return name;
    }

    private void render() {
        // The extra is read from the current intent, which onNewIntent replaces before calling
        // here.
        String data = getIntent().getStringExtra("EXTRA_PAYMENT");
        final NotificationPayload payment = NotificationPayload.parse(data);
        if (payment == null) {
            // Bad entry data
            finish();
            return;
        }
        
        // Instantiate layout
        setContentView(R.layout.cysavia_envivo_activity_notification);

        // The layout must be set before any findViewById call. The toolbar then becomes the action
        // bar, with its title and home icon hidden.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        actionButton = (TextView) findViewById(R.id.cysavia_envivo_bar_action);
        paymentActivity = (TextView) findViewById(R.id.cysavia_envivo_notification_payment_activity);
        paymentConcept = (TextView) findViewById(R.id.cysavia_envivo_notification_payment_concept);
        successLayout = findViewById(R.id.cysavia_envivo_notification_layout_success);
        failureLayout = findViewById(R.id.cysavia_envivo_notification_layout_failure);
        paymentFailure = (TextView) findViewById(R.id.cysavia_envivo_notification_payment_failure);
        ticketButton = findViewById(R.id.cysavia_envivo_notification_layout_ticket_button);
        ticketActivity = (TextView) findViewById(R.id.cysavia_envivo_ticket_activity);
        ticketMerchant = (TextView) findViewById(R.id.cysavia_envivo_ticket_mechant);
        ticketAmount = (TextView) findViewById(R.id.cysavia_envivo_ticket_amount);
        ticketDateTime = (TextView) findViewById(R.id.cysavia_envivo_ticket_datetime);
        authorizationNumber = (TextView) findViewById(R.id.cysavia_envivo_ticket_authorization_number);
        authorizationLabel = (TextView) findViewById(R.id.cysavia_envivo_ticket_authorization_number_label);
        ticketConcept = (TextView) findViewById(R.id.cysavia_envivo_ticket_concept);

        // One listener serves both buttons, so either of them closes the screen with RESULT_OK for
        // the caller.
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        actionButton.setOnClickListener(buttonListener);
        ticketButton.setOnClickListener(buttonListener);

        // Initial visibility
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);

        // Data to be shown
        paymentActivity.setText(categoryName(payment.getCategory()));
        // A missing concept leaves the header line empty, while the ticket below shows a fixed
        // string resource instead.
        paymentConcept.setText(payment.getConcept() != null ? payment.getConcept() : "");
        ticketActivity.setText(categoryName(payment.getCategory()));
        ticketMerchant.setText(payment.getMerchant());
        // The amount appears with two decimals and a comma as the decimal separator, as built by
        // getFormattedAmount.
        ticketAmount.setText(payment.getFormattedAmount());
        ticketDateTime.setText(payment.getDateTime());
        ticketConcept.setText(payment.getConcept() != null ? payment.getConcept() :
                    getString(R.string.cysavia_envivo_ticket_concept_ecu));

        // The label and the number are hidden together when no authorization number is given, so
        // no empty label is left on screen.
        if (payment.getAuthorizationNumber() == null || payment.getAuthorizationNumber().isEmpty()) {
            authorizationNumber.setVisibility(View.GONE);
            authorizationLabel.setVisibility(View.GONE);
        } else {
            authorizationNumber.setText(payment.getAuthorizationNumber());
            authorizationNumber.setVisibility(View.VISIBLE);
            authorizationLabel.setVisibility(View.VISIBLE);
        }

        // Success or not
        if (payment.getStatus().contentEquals("0")) {
            // Only a status of exactly "0" counts as success; any other value, for example "1",
            // shows the failure block instead.
            successLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);

            // The error line is the failure string resource, followed by " : " and the payload's
            // error message only when one is present.
            String error = getString(R.string.cysavia_envivo_notification_payment_failure) +
                    (payment.getErrorMessage() != null ?  " : "+ payment.getErrorMessage() : "");
            paymentFailure.setText(error);
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        render();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so render shows the new payload;
        // without it the first payment would be drawn again.
        setIntent(intent);
        render();
    }
}
