/* Stand-in for a colour-picker library's listener (not served here): told of each touched colour. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
