/*
 * Scales cards and raises their elevation as a ViewPager scrolls between them, reading views and
 * the base elevation through a CardSource. The constructor registers this listener with the pager.
 * onPageScrolled recomputes both affected cards on each scroll step, and setScaled switches
 * scaling on or off, animating the centred card when the setting changes.
 */
package es.obvatro.mpa.cards;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardPageChangeListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    /**
     * Offset from the previous scroll callback; comparing it with the new offset gives the
     * direction, and its starting value of 0 makes the first step count as forward.
     */
    private float lastOffset;
    private ViewPager pager;
    private boolean scaled;
    private CardSource cardSource;

    public CardPageChangeListener(ViewPager pager, CardSource cardSource) {
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        this.cardSource = cardSource;
    }

    /**
     * Animates only when the flag actually changes: on grows the current card to 1.1 and off
     * returns it to 1. A null view is skipped, but the flag is still stored.
     */
    public void setScaled(boolean scaled) {
        if (this.scaled && !scaled) {
            CardView current = cardSource.getCardView(pager.getCurrentItem());
            if (current != null) {
                current.animate().scaleY(1);
                current.animate().scaleX(1);
            }
        } else if (!this.scaled && scaled) {
            CardView current = cardSource.getCardView(pager.getCurrentItem());
            if (current != null) {
                current.animate().scaleY(1.1f);
                current.animate().scaleX(1.1f);
            }
        }
        this.scaled = scaled;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realCurrentPosition;
        int nextPosition;
        float baseElevation = cardSource.getElevation();
        float realOffset;
        // Going back from page 3 (offset 0.8 after 0.9, position 2) makes page 3 current, page 2
        // next and realOffset 0.2, so realOffset measures progress toward the incoming card in
        // both directions.
        boolean goingLeft = lastOffset > positionOffset;
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }
        // Scrolling forward on the last page makes nextPosition equal getCount(), so the method
        // returns before asking for a view out of range.
        if (nextPosition > cardSource.getCount() - 1 || realCurrentPosition > cardSource.getCount() - 1) {
            return;
        }
        CardView currentCard = cardSource.getCardView((int) realCurrentPosition);
        if (currentCard != null) {
            if (scaled) {
                // At realOffset 0.3 the leaving card scales to 1.07 and the incoming one to 1.03;
                // their elevations become base×5.9 and base×3.1, and a fully centred card reaches
                // base×8.
                float scale = (float) (1 + 0.1 * (1 - realOffset));
                currentCard.setScaleX(scale);
                currentCard.setScaleY(scale);
            }
            currentCard.setCardElevation((baseElevation + baseElevation * 7 * (1 - realOffset)));
        }
        CardView nextCard = cardSource.getCardView(nextPosition);
        if (nextCard != null) {
            if (scaled) {
                float scale = (float) (1 + 0.1 * realOffset);
                nextCard.setScaleX(scale);
                nextCard.setScaleY(scale);
            }
            nextCard.setCardElevation((baseElevation + baseElevation * 7 * (realOffset)));
        }
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
