/*
 * Gives the page listener the page count, the card view for each position, and the base elevation.
 */
package es.obvatro.mpa.cards;

import androidx.cardview.widget.CardView;

public interface CardSource {
    int getCount();
    CardView getCardView(int position);
    float getElevation();
}
