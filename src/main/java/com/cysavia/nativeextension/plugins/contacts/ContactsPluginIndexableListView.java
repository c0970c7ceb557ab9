/*
 * Adds a drawn SectionIndexOverlay to a ListView while fast scroll is enabled. The list draws the
 * overlay after itself and offers touches to it first. It also passes size and adapter changes to
 * the overlay and shows it on a fling. Turning fast scroll off hides the overlay and discards it.
 */
package com.cysavia.nativeextension.plugins.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ContactsPluginIndexableListView extends ListView {

	private boolean fastScrollEnabled = false;
	private SectionIndexOverlay sectionIndexer = null;
	private GestureDetector gestureDetector = null;
	public ContactsPluginIndexableListView(Context context)
	{
		super(context);
	}

	public ContactsPluginIndexableListView(Context context, AttributeSet attrs)	{
		super(context, attrs);
	}

	public ContactsPluginIndexableListView(Context context, AttributeSet attrs, int defStyle)	{
		super(context, attrs, defStyle);
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after the list so the overlay appears above the rows.
		if (sectionIndexer != null) {
			sectionIndexer.draw(canvas);
		}
	}

	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches inside the overlay are intercepted, so rows never receive them and onTouchEvent
		// hands them to the overlay.
		if (sectionIndexer != null && sectionIndexer.isInside(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)  {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sectionIndexer != null) {
			sectionIndexer.layout(w, h, oldw, oldh);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (sectionIndexer != null && sectionIndexer.onTouchEvent(ev)) {
			return true;
		}
		// The detector is created on the first touch; afterwards every event is passed to it
		// before normal list handling.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (sectionIndexer != null) {
						sectionIndexer.show();
					}
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			});
		}

		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}


	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Only an overlay that already exists receives the adapter. Enabling fast scroll before
		// calling setAdapter, as the picker does, lets the overlay see it.
		if (sectionIndexer != null) {
			sectionIndexer.setAdapter(adapter);
		}
	}

	/**
	 * Overrides the ListView method without calling super. The flag only creates the overlay when
	 * it is missing, or hides and drops it.
	 */
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;

		if (fastScrollEnabled) {
			if (sectionIndexer == null) {
				sectionIndexer = new SectionIndexOverlay(getContext(), this);
			}
		}
		else {
			if (sectionIndexer != null) {
				sectionIndexer.hide();
				sectionIndexer = null;
			}
		}


	}
}
