/*
 * Draws a fading letter index near the right edge of a ListView and turns touches on it into jumps
 * to the matching section. The host must forward layout, draw and touch calls: layout sizes the
 * track, draw paints it, and onTouchEvent maps a y position to a section and asks the adapter's
 * SectionIndexer for its row. Visibility runs through a state machine driven by Handler ticks: 0
 * hidden, 1 fading in, 2 held while touched, and 3 holding at full opacity for three seconds
 * before fading out.
 */
package com.cysavia.nativeextension.plugins.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

public class SectionIndexOverlay {

    /**
     * Changed only through setState, which also starts or cancels the ticks that go with each
     * state.
     */
    private int state = 0; //hidden by default;
    private RectF trackRect;
    /**
     * Section under the finger, or -1 when no touch is active; draw shows the large bubble only
     * when it is 0 or more.
     */
    private int selectedIndex = -1;
    private String[] sections;
    private boolean touching = false;
    private ListView listView;
    private SectionIndexer sectionIndexer = null;

    /**
     * Opacity factor from 0 to 1 for the track and its letters; the bubble uses a fixed alpha.
     */
    private float alpha;
    private float density, scaledDensity;
    private float indexWidth , padding, bubblePadding;

    private int viewWidth, viewHeight;

    int selectedTextColor = Color.WHITE;
    int selectedBackgroundColor = Color.BLACK;
    int textColor = Color.WHITE;
    int backgroundColor = Color.BLACK;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the overlay; every
     * tick is message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch(state) {
                case 0: break; //quash overlay

                case 1: //fading in
                    // Each tick closes 20% of the gap to 1, giving 0.2, 0.36, 0.49 and so on, and
                    // the value passes 0.9 on the eleventh 10 ms tick, where it snaps to 1.
                    alpha+=(1-alpha)*.2;
                    if (alpha>.9){
                        alpha=1;
                        // setState(2) cancels pending ticks, but the tick scheduled just below
                        // still runs once and moves state 2 on to 3, so a finished fade-in leads
                        // into the three-second hold.
                        setState(2);
                    }
                    listView.invalidate();
                    scheduleTick(10);
                    break;

                case 2: //displaying
                    setState(3);
                    break;

                case 3: //fading out
                    // Each tick removes 20% of the opacity, so starting from 1 it drops below 0.1
                    // on the eleventh tick and snaps to 0, which hides the overlay.
                    alpha-=(alpha)*.2;
                    if (alpha<.1){
                        alpha=0;
                        setState(0);
                    }
                    listView.invalidate();
                    scheduleTick(10);

                    break;
            }
        }
    };

    /**
     * Splits the track between its two paddings into equal bands. With density 1, a track from 10
     * to 210 and 10 sections, each band is 18 px and y = 45 gives (45 − 20) / 18 = 1. Points above
     * or below the bands clamp to the first or last section.
     */
    private int indexForY(float y) {
        if (sections == null || sections.length == 0)
            return 0;

        if (y < trackRect.top + padding)
            return 0;
        else if (y >= trackRect.top + trackRect.height() - padding)
            return sections.length - 1;
        else
            return (int)((y - trackRect.top - padding) / ((trackRect.height() - 2.0f * padding) / sections.length));
    }

    /**
     * Values outside 0 to 3 are ignored. State 1 starts ticking from transparent, state 3 sets
     * full opacity and waits 3000 ms before the first fade tick, and states 0 and 2 cancel any
     * pending tick.
     */
    private void setState(int newState) {

        if (newState < 0 || newState > 3)
            return;

        state = newState;

        switch(state) {
            case 0:
                handler.removeMessages(0);
                break;

            case 1:
                alpha = 0;
                scheduleTick(0);
                break;

            case 2:
                handler.removeMessages(0);
                break;

            case 3:
                alpha = 1;
                scheduleTick(3000);
                break;
        }
    }

    /**
     * Removing any pending message 0 first keeps at most one tick queued.
     */
    private void scheduleTick(long mills) {
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis()+mills);
    }

    public SectionIndexOverlay(Context context, ListView lv) {

        // Lengths scale with display density and text sizes with scaled density, so the index
        // keeps its size across screens and font settings.
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        listView = lv;
        setAdapter(listView.getAdapter());

        indexWidth = 20 * density;
        padding = 10 * density;
        bubblePadding = 5 * density;

        selectedTextColor = context.getResources().getColor(R.color.cysavia_contact_display_text);
        selectedBackgroundColor = context.getResources().getColor(R.color.cysavia_contact_display_background);
        textColor = context.getResources().getColor(R.color.cysavia_contact_display_text);
        backgroundColor = context.getResources().getColor(R.color.cysavia_contact_display_background);
    }

    public void show() {

        // Calling show while the overlay is fading out restores full opacity and restarts the
        // three-second hold; while it is fading in or held, nothing changes.
        if (state == 0)
            setState(1);
        else if (state == 3)
            setState(3);
    }

    public void hide() {

        // Only the held state moves to fading out.
        if (state == 2)
            setState(3);
    }

    public void layout(int l, int t, int r, int b) {

        viewWidth = l;
        viewHeight = t;

        // The track is indexWidth wide and inset by padding from the right, top and bottom.
        trackRect = new RectF(
                viewWidth - padding - indexWidth, padding,
                viewWidth - padding, viewHeight - padding);
    }

    public void draw(Canvas canvas) {

        // Nothing is painted while hidden; at full opacity the track background reaches an alpha
        // of 64 out of 255.
        if (state == 0)
            return;

        Paint p = new Paint();
        p.setColor(backgroundColor);
        p.setAlpha((int)(64*alpha));
        p.setAntiAlias(true);
        canvas.drawRoundRect(trackRect, 5 * density, 5 * density, p);

        if (sections!=null && sections.length>0) {

            if (selectedIndex >= 0) {
                p = new Paint();
                p.setColor(selectedBackgroundColor);
                p.setAlpha(96);
                p.setAntiAlias(true);
                p.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
                Paint textPaint = new Paint();
                textPaint.setColor(selectedTextColor);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(50 * scaledDensity);
                float text_width = textPaint.measureText(sections[selectedIndex]);
                float text_height = bubblePadding * 2 + textPaint.descent() - textPaint.ascent();
                // The bubble is a square whose side is the text height plus padding, centred in
                // the view, with the letter centred inside it.
                RectF bubble = new RectF(
                        (viewWidth-text_height) / 2, (viewHeight-text_height) / 2,
                        (viewWidth-text_height) / 2 + text_height, (viewHeight-text_height) / 2 + text_height);
                canvas.drawRoundRect(bubble, 5 * density, 5 * density, p);
                canvas.drawText(sections[selectedIndex], bubble.left + (text_height - text_width) / 2 - 1, bubble.top + bubblePadding - textPaint.ascent() + 1, textPaint);
            }

            Paint textPaint = new Paint();
            textPaint.setColor(textColor);
            textPaint.setAlpha((int)(255*alpha));
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(12 * scaledDensity);
            // Letters sit in equal slots that match the bands in indexForY, each centred in its
            // slot; drawText takes a baseline, hence subtracting the negative ascent.
            float sectionHeight = (trackRect.height() - 2 * padding) / sections.length;
            float paddingTop = (sectionHeight - (textPaint.descent() - textPaint.ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                float paddingLeft = (indexWidth - textPaint.measureText(sections[i])) / 2;
                canvas.drawText(sections[i], trackRect.left + paddingLeft,
                        trackRect.top + padding + i * sectionHeight + paddingTop - textPaint.ascent(), textPaint);
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        // Any other adapter leaves sections and sectionIndexer as they were.
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    /**
     * Only the left edge, top and bottom are tested, so any x to the right of the track's left
     * edge counts.
     */
    public boolean isInside(float x, float y) {
        return trackRect != null && (x >= trackRect.left && y >= trackRect.top && y <= trackRect.top+trackRect.height()) ;
    }

    public boolean onTouchEvent(@NonNull MotionEvent ev) {

        switch(ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A touch starts only on a visible overlay; returning true reports the event as
                // used, and holding state 2 stops the fade timers.
                if (state != 0 && isInside(ev.getX(), ev.getY())) {
                    setState(2);
                    touching = true;
                    selectedIndex = indexForY(ev.getY());
                    listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves outside the track keep the gesture but do not change the selection.
                if (touching) {
                    if (isInside(ev.getX(), ev.getY())) {
                        selectedIndex = indexForY(ev.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger clears the bubble and, from the held state, starts the
                // three-second hold before the fade-out.
                if (touching) {
                    touching = false;
                    selectedIndex = -1;
                }
                if (state == 2)
                    setState(3);
                break;
        }
        return false;
    }
}
