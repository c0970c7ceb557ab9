/*
 * Supplies card pages to a ViewPager from a list of UICard models and exposes their views through
 * CardSource. setCards fills the model list and a list of empty view slots of the same size.
 * instantiateItem inflates and binds a page and records its CardView in that slot; destroyItem
 * clears the slot again, so getCardView returns null for pages that are not alive. The base
 * elevation comes from the first inflated card and is reused for every later page.
 */
package es.obvatro.mpa.cards;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import es.obvatro.mpa.R;
import es.obvatro.mpa.models.UICard;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardSource {

    /**
     * cards and cardViews are parallel lists of equal length; slot i holds the live view for
     * cards[i], or null.
     */
    private List<UICard> cards = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();

    /**
     * Stays 0 until the first page is inflated, so getElevation returns 0 before any page exists.
     */
    private float elevation;

    enum CardType {
        MAESTRO,
        MASTERCARD,
        VISA,
        EBUSINESS,
        DOMESTIC
    }

    /**
     * Prefixes are checked in order and the first match wins, so "502…" is MAESTRO and "558550…"
     * is EBUSINESS before the broader "5" test can make them MASTERCARD; "4111…" gives VISA. A
     * null or empty PAN, or one matching no prefix, stays MAESTRO.
     */
    private CardType detectCardType(String pan) {
        CardType cardType = CardType.MAESTRO;
        // Check PAN
        if ((pan != null) && (!pan.isEmpty())) {
            if (pan.substring(0, 3).contentEquals("502")) {
                cardType = CardType.MAESTRO;
            } else if (pan.substring(0, 6).contentEquals("558550")) {
                cardType = CardType.EBUSINESS;
            } else if (pan.substring(0, 1).contentEquals("4")) {
                cardType = CardType.VISA;
            } else if (pan.substring(0, 1).contentEquals("5") || pan.substring(0, 1).contentEquals("2")) {
                cardType = CardType.MASTERCARD;
            } else if (pan.substring(0, 3).contentEquals("604")) {
                cardType = CardType.DOMESTIC;
            }
        }
        return cardType;
    }

    /**
     * Fills in the PAN and alias, colours both by the detected card type, and loads the card
     * image; without a model alias, the alias keeps the text from the inflated layout.
     */
    private void bindCard(UICard card, View root) {
        CardType cardType;
        TextView pan = root.findViewById(R.id.ceca_hce_card_list_pan);
        pan.setText(card.getRealPan());
        TextView alias = root.findViewById(R.id.ceca_hce_card_list_alias);
        if (card.getAlias() != null)
            alias.setText(card.getAlias());
        // Spaces are removed first, so "4000 12…" is checked as "400012…".
        cardType = detectCardType(card.getRealPan().replace(" ", ""));
        // For MAESTRO, EBUSINESS and DOMESTIC, the SDK's isLogEnabled picks the _des colour;
        // MASTERCARD and VISA have a single colour each.
        if (cardType.equals(CardType.MAESTRO)) {
            if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_maestro_des));
                pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_maestro_des));
            } else {
                alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_maestro));
                pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_maestro));
            }
        } else if (cardType.equals(CardType.MASTERCARD)) {
            alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_mastercard));
            pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_mastercard));
        } else if (cardType.equals(CardType.VISA)) {
            alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_visa));
            pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_visa));
        } else if (cardType.equals(CardType.EBUSINESS)) {
            if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_ebusiness_des));
                pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_ebusiness_des));
            } else {
                alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_ebusiness));
                pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_ebusiness));
            }
            // In that same mode, EBUSINESS and DOMESTIC text is left-aligned with padding in raw
            // pixels, because View.setPadding takes pixels; the only difference is the alias top
            // padding, 110 versus 86.
            if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                alias.setGravity(Gravity.LEFT);
                pan.setGravity(Gravity.LEFT);
                alias.setPadding(58, 110, 0, 0);
                pan.setPadding(58, 0, 0, 0);
            }
        } else if (cardType.equals(CardType.DOMESTIC)) {
            if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_domestic_des));
                pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_domestic_des));
            } else {
                alias.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_domestic));
                pan.setTextColor(root.getContext().getResources().getColor(R.color.ceca_hce_card_list_pan_color_domestic));
            }
            if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                alias.setGravity(Gravity.LEFT);
                pan.setGravity(Gravity.LEFT);
                alias.setPadding(58, 86, 0, 0);
                pan.setPadding(58, 0, 0, 0);
            }
        }
        ImageView img = root.findViewById(R.id.ceca_hce_card_list_img);

        // Picasso shows the loading drawable while fetching and the error drawable if the load
        // fails; no callback is passed.
        Picasso.get().load(card.getImage())
                .placeholder(R.drawable.ceca_hce_card_loading)
                .error(R.drawable.ceca_hce_card_error)
                .into(img, null);
    }

    @Override
    public float getElevation() {
        return elevation;
    }

    @Override
    public CardView getCardView(int position) {
        // Throws for a position outside the list and returns null for a page that is not
        // instantiated.
        return cardViews.get(position);
    }

    /**
     * Replaces the data and forgets the recorded views; each slot stays null until the pager
     * instantiates that page again.
     */
    public void setCards(List<UICard> list) {
        cards.clear();
        cardViews.clear();
        for (UICard card : list) {
            cards.add(card);
            cardViews.add(null);
        }
    }

    public UICard getCard(int position) {
        return cards.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The scroll listener checks for null, so it skips pages whose slot is cleared here.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // isLogEnabled picks the _des layout; either layout must contain cardView and every id
        // that bindCard looks up.
        if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.ceca_hce_activity_card_list_adapter_des, container, false);
        } else {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.ceca_hce_activity_card_list_adapter, container, false);
        }
        container.addView(view);
        bindCard(cards.get(position), view);

        CardView cardView = view.findViewById(R.id.cardView);

        // The first card's elevation becomes the base, and the maximum is set to eight times it
        // because the scroll listener raises a centred card to base plus seven times base.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(elevation * 8);
        cardViews.set(position, cardView);
        return view;
    }
}
