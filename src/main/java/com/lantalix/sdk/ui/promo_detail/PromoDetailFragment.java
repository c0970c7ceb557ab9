/*
 * Shows one offer loaded by its permalink and lets the user ask for a coupon. initViews builds the
 * presenter over the SDK's shared repository, wires the views, then starts the load. The presenter
 * answers through showOffer and showMessage, and the offer that showOffer keeps feeds the coupon
 * button and the commerce list.
 */
package com.lantalix.sdk.ui.promo_detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.model.Commerce;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.ui.common.BaseFragment;
import com.lantalix.sdk.ui.common.EURO6000AppCompatActivity;
import com.lantalix.sdk.use_cases.GetObtainCoupon;
import com.lantalix.sdk.use_cases.GetOfferDetail;
import com.lantalix.sdk.use_cases.GetValidateBin;
import com.lantalix.sdk.util.DeprecatedUtils;

/**
 * The offer that the activity's intent names: its texts and commerces, and a coupon for a card number the discounts
 * are for.
 */
public class PromoDetailFragment extends BaseFragment implements PromoDetailPresenter.View, OnCommerceClickListener {

    private PromoDetailPresenterImpl presenter;
    private CommerceRecyclerViewAdapter commerceAdapter;
    private Offer offer;

    private TextView title;
    private TextView discount;
    private TextView description;
    private TextView legalInfo;
    private EditText cardNumber;
    private TextView message;

    /**
     * Takes no arguments; the offer is named by the activity's intent instead.
     */
    public static Fragment newInstance() {
        return new PromoDetailFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_promo_detail;
    }

    @Override
    protected void initViews(ViewGroup view) {
        presenter = new PromoDetailPresenterImpl(new GetOfferDetail(EURO6000SDK.repository),
                new GetValidateBin(EURO6000SDK.repository),
                new GetObtainCoupon(EURO6000SDK.repository));
        // Set before loadOffer below, so the presenter's answers have a view to reach.
        presenter.view = this;

        title = view.findViewById(R.id.offer_title);
        discount = view.findViewById(R.id.offer_discount);
        description = view.findViewById(R.id.offer_description);
        legalInfo = view.findViewById(R.id.offer_legal_info);
        cardNumber = view.findViewById(R.id.offer_card_number);
        message = view.findViewById(R.id.offer_message);
        Button obtainCoupon = view.findViewById(R.id.offer_obtain_coupon);
        RecyclerView commerces = view.findViewById(R.id.offer_commerces);

        title.setTypeface(EURO6000SDK.getBoldTypeface());
        discount.setTypeface(EURO6000SDK.getBoldTypeface());
        description.setTypeface(EURO6000SDK.getLightTypeface());
        legalInfo.setTypeface(EURO6000SDK.getItalicTypeface());

        commerceAdapter = new CommerceRecyclerViewAdapter(this);
        commerces.setLayoutManager(new LinearLayoutManager(getActivity()));
        commerces.setAdapter(commerceAdapter);

        obtainCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before showOffer has run are ignored, since there is no offer yet to ask a
                // coupon for.
                if (offer != null) {
                    presenter.validateCoupon(cardNumber.getText().toString(), offer);
                }
            }
        });

        // The permalink extra of the hosting activity's intent names the offer; if the extra is
        // missing, null goes to the presenter.
        presenter.loadOffer(activity.getIntent().getStringExtra(EURO6000AppCompatActivity.EXTRA_OFFER_PERMALINK));
    }

    @Override
    public void showOffer(Offer offer) {
        this.offer = offer;
        title.setText(offer.title);
        discount.setText(offer.discount);
        // The description arrives as HTML and is shown with its markup rendered, using the legacy
        // parsing mode.
        description.setText(DeprecatedUtils.fromHtml(offer.description));
        legalInfo.setText(offer.legalInfo);
        // An offer without commerces leaves the list as it is.
        if (offer.commerces != null) {
            commerceAdapter.addAll(offer.commerces);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Shows whatever text the presenter sends, replacing the previous message.
        message.setText(msg);
    }

    /** A commerce opens on the map at its address. */
    @Override
    public void onCommerceClick(int position) {
        Commerce commerce = (Commerce) commerceAdapter.getItems().get(position);
        // geo:0,0 with a q parameter asks a map app to search for the address rather than show a
        // fixed point. Uri.encode escapes the address, so "Calle Mayor 1, Madrid" becomes
        // Calle%20Mayor%201%2C%20Madrid.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(commerce.address))));
    }
}
