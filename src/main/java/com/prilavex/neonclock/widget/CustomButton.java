/*
 * Right after the AppCompat constructor, CustomTextview.setAppFont applies the shared asset font,
 * so buttons match the custom text views.
 */
package com.prilavex.neonclock.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button in the app's asset font.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextview.setAppFont(this);
    }
}
