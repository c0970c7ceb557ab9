/*
 * Base for the SDK's fragments. On attach it keeps the application context and holds the host as
 * an EURO6000AppCompatActivity, rejecting any other host type. On view creation it inflates the
 * subclass's layout and lets the subclass bind its views. Subclasses supply getLayoutResId and
 * initViews, and the host reference is cleared on detach, so it is usable only between attach and
 * detach.
 */
package com.lantalix.sdk.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;

public abstract class BaseFragment extends Fragment {
    public Context context;
    public EURO6000AppCompatActivity activity;

    protected abstract int getLayoutResId();
    protected abstract void initViews(ViewGroup rootView);


    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is kept rather than the activity, so holding it does not keep
        // the activity alive.
        this.context = activity.getApplicationContext();
        try {
            this.activity = (EURO6000AppCompatActivity) activity;
        } catch (ClassCastException e) {
            // A host of any other type fails at once, with a message naming that host.
            throw new ClassCastException(activity.toString() + " must extends EURO6000AppCompatActivity");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the SDK theme's color attributes through the SdkStyle styleable. The TypedArray is
        // recycled right after the reads, as the platform requires.
        TypedArray themeAttributes = context.obtainStyledAttributes(EURO6000SDK.themeResId, R.styleable.SdkStyle);
        String colorPrimary = themeAttributes.getString(R.styleable.SdkStyle_colorPrimary);
        String colorPrimaryDark = themeAttributes.getString(R.styleable.SdkStyle_colorPrimaryDark);
        String colorAccent = themeAttributes.getString(R.styleable.SdkStyle_colorAccent);
        String colorAccentDark = themeAttributes.getString(R.styleable.SdkStyle_colorAccentDark);
        String colorDiscount = themeAttributes.getString(R.styleable.SdkStyle_colorDiscount);

        themeAttributes.recycle();

        this.context = context.getApplicationContext();
        try {
            // The cast also serves as the host check on this newer attach path.
            this.activity = (EURO6000AppCompatActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extends EURO6000AppCompatActivity");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(this.getLayoutResId(), container, false);

        // initViews runs before the view is returned, so subclasses look up root's children and
        // wire listeners there.
        this.initViews(root);

        return root;
    }

    @Override
    public void onDetach() {
        // The host reference is dropped so a detached fragment does not keep the activity alive,
        // and activity reads null from here on.
        activity = null;
        super.onDetach();
    }
}
