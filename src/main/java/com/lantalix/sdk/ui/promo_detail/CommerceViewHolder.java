/*
 * Keeps the container, name and address views of one commerce row, looked up once by id. The item
 * layout must define commerce_layout as a LinearLayout and both text ids as TextViews, or the
 * casts fail.
 */
package com.lantalix.sdk.ui.promo_detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.R;

/**
 * ViewHolder for adapters with {@link com.lantalix.sdk.model.Commerce} data.
 */
class CommerceViewHolder extends RecyclerView.ViewHolder {

    LinearLayout layout;
    TextView name;
    TextView fullAddress;

    CommerceViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView.findViewById(R.id.commerce_layout);
        name = (TextView) itemView.findViewById(R.id.commerce_name);
        fullAddress = (TextView) itemView.findViewById(R.id.commerce_full_address);
    }

}
