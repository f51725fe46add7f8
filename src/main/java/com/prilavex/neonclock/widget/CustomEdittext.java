/*
 * Right after the AppCompat constructor, CustomTextview.setAppFont applies the shared asset font,
 * so edit fields match the custom text views.
 */
package com.prilavex.neonclock.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in the app's asset font.
 */
public class CustomEdittext extends AppCompatEditText {

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextview.setAppFont(this);
    }
}
