package com.prilavex.neonclock.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prilavex.neonclock.R;

/**
 * A TextView in the app's asset font.
 */
public class CustomTextview extends AppCompatTextView {

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppFont(this);
    }

    /**
     * Sets the asset font named by R.string.english_MyriadPro_Regular, as AppUtils does for its
     * dialogs.
     */
    static void setAppFont(TextView view) {
        Context context = view.getContext();
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.english_MyriadPro_Regular)));
    }
}
