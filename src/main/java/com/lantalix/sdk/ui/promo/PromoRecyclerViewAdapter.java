/*
 * Binds Offer items to PromoViewHolder rows inflated from a layout id given at construction. Each
 * bind sets the SDK fonts, the discount, the HTML description and the images, and forwards clicks
 * on the row or its see-discount text to the listener as a position.
 */
package com.lantalix.sdk.ui.promo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.images.ImageLoader;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.util.DeprecatedUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Offer} and makes a call to the
 * specified {@link OnPromoClickListener}.
 */
public class PromoRecyclerViewAdapter extends PromoBaseRecyclerViewAdapter {

    private final ImageLoader imageLoader;
    private final OnPromoClickListener promoClickListener;
    private final int itemLayoutId;

    public PromoRecyclerViewAdapter(ImageLoader imageLoader, OnPromoClickListener promoClickListener, int itemLayoutId) {
        this.imageLoader = imageLoader;
        this.promoClickListener = promoClickListener;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, but the parent is
        // still passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new PromoViewHolder(view, imageLoader);
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PromoViewHolder h = (PromoViewHolder) holder;
        // Every position bound here must hold an Offer, or the cast throws ClassCastException.
        final Offer offer = (Offer) items.get(position);
        final OnPromoClickListener clickListener = promoClickListener;

        h.discount.setTypeface(EURO6000SDK.getBoldTypeface());
        h.seeDiscountText.setTypeface(EURO6000SDK.getMediumTypeface());
        h.description.setTypeface(EURO6000SDK.getLightTypeface());

        h.discount.setText(offer.discount);
        // The description is parsed as HTML so markup in the offer text is rendered rather than
        // shown as tags.
        h.description.setText(DeprecatedUtils.fromHtml(offer.description));
        h.bindImages(offer);

        // One listener serves both targets and reports the position given to this bind, so either
        // tap gives the same index.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onPromoClick(position);
            }
        };

        h.seeDiscountText.setOnClickListener(onClickListener);
        h.layout.setOnClickListener(onClickListener);
    }
}
