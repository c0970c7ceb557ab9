/*
 * Shows the outcome of one payment, taken from a URL-encoded JSON string in the "EXTRA_PAYMENT"
 * intent extra and parsed by PaymentTicket. The layout is rebuilt and every view re-bound on each
 * create and each new intent. A status of "0" shows the success panel and any other status shows
 * the failure panel with an optional error text. A missing or unparseable payment finishes the
 * activity at once.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cysavia.nativeextension.plugins.masterpass.R;

public class NotificationActivity extends AppCompatActivity {
	private static final String className = NotificationActivity.class.getName();
	
	/**
	 * Category ids start at 1: "1" maps to the first entry and "10" to the last.
	 */
	private final String[] categories = {"Alimentación", "Ropa y complementos", "Viajes", "Grandes superficies", "Restaurantes", "Transporte", "Compra online", "Otros", "Ocio", "Hogar"};
	
	/**
	 * Null gives "". A non-numeric or out-of-range id is returned unchanged, so "3" gives the
	 * third name while "11" or "x" come back as they are.
	 */
	private String getCategoryName(String categoryId) {
		String _categoryId = "";

		if (null != categoryId) {
			// an id that is not a known category is shown as it is
			_categoryId = categoryId;
			try {
				_categoryId = categories[Integer.valueOf(categoryId) - 1];
			} catch (Exception e) {
			
			}
		}
		
		return _categoryId;
	}
	
	private void showPayment() {
		 
		// This also runs from onNewIntent, which calls setIntent first, so getIntent()
		// returns the latest intent.
		PaymentTicket paymentTicket = PaymentTicket.parse(getIntent().getStringExtra("EXTRA_PAYMENT"));
		
		
		
		if (null != paymentTicket) {
			// Calling setContentView again replaces the whole view tree, so every field below must
			// be looked up again on each call.
			setContentView(R.layout.cysavia_mpcu_efectivo_activity_notification);
			
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.setTitle("");
			setSupportActionBar(toolbar);

			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			actionBarView = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_bar_action);

			activityText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_notification_payment_activity);
			conceptText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_notification_payment_concept);
			
			successLayout = (View) findViewById(R.id.cysavia_mpcu_efectivo_notification_layout_success);
			failureLayout = (View) findViewById(R.id.cysavia_mpcu_efectivo_notification_layout_failure);
			
			failureText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_notification_payment_failure);
			
			ticketButton = (View) findViewById(R.id.cysavia_mpcu_efectivo_notification_layout_ticket_button);
			
			ticketActivityText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_activity);
			merchantText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_mechant);
			amountText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_amount);
			datetimeText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_datetime);
			authNumberText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_authorization_number);
			authNumberLabel = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_authorization_number_label);
			ticketConceptText = (TextView) findViewById(R.id.cysavia_mpcu_efectivo_ticket_concept);

			// The toolbar action and the ticket button share this listener; both finish with
			// RESULT_OK.
			View.OnClickListener closeListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			};

			actionBarView.setOnClickListener(closeListener);
			ticketButton.setOnClickListener(closeListener);
			
			// Both panels start hidden; the status check below then shows exactly one of them.
			successLayout.setVisibility(View.GONE);
			failureLayout.setVisibility(View.GONE);			
			
			activityText.setText(getCategoryName(paymentTicket.getCategory()));
			conceptText.setText(paymentTicket.getConcept() != null ? paymentTicket.getConcept() : "");
			
			ticketActivityText.setText(getCategoryName(paymentTicket.getCategory()));
			merchantText.setText(paymentTicket.getMerchant());
			amountText.setText(paymentTicket.getFormattedAmount());						
			datetimeText.setText(paymentTicket.getDatetime());
			// With no concept, the summary line is left empty while the ticket shows a default
			// string resource.
			ticketConceptText.setText(paymentTicket.getConcept() != null ? paymentTicket.getConcept() : getString(R.string.cysavia_mpcu_efectivo_ticket_concept_vcu));
			
			// The authorization number and its label are hidden when the number is null or empty.
			if (null == paymentTicket.getAuthorizationNumber() || paymentTicket.getAuthorizationNumber().isEmpty()) {
				authNumberText.setVisibility(View.GONE);			
				authNumberLabel.setVisibility(View.GONE);										
			} else {
				authNumberText.setText(paymentTicket.getAuthorizationNumber());			
				authNumberText.setVisibility(View.VISIBLE);			
				authNumberLabel.setVisibility(View.VISIBLE);										
			}
			
			if (paymentTicket.getStatus().contentEquals("0")) {
				successLayout.setVisibility(View.VISIBLE);			
				failureLayout.setVisibility(View.GONE);			
			} else {
				successLayout.setVisibility(View.GONE);			
				failureLayout.setVisibility(View.VISIBLE);
				
				// The error message is appended after " : " only when present; otherwise just the
				// fixed failure text is shown.
				failureText.setText(getString(R.string.cysavia_mpcu_efectivo_notification_payment_failure) + (paymentTicket.getErrorMessage() != null ? " : " + paymentTicket.getErrorMessage() : ""));
			}
		} else {
			finish();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showPayment();
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before showPayment, because showPayment reads the payment from
		// getIntent().
		setIntent(intent);

		showPayment();
	}

	/**
	 * View references stay null until showPayment parses a payment, and they are replaced each
	 * time it runs.
	 */
	private TextView actionBarView;

	private TextView activityText;
	private TextView conceptText;
	
	private View successLayout;
	private View failureLayout;
	
	private TextView failureText;
	private View ticketButton;
	
	// ticket layout content
	private TextView ticketActivityText;
	private TextView merchantText;
	private TextView amountText;
	private TextView datetimeText;
	private TextView authNumberText;
	private TextView authNumberLabel;
	private TextView ticketConceptText;
	
	
}
