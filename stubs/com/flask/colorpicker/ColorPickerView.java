/* Stand-in for a colour-picker library's picker view (not served here): only its wheel types, the hues a wheel offers. */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        CIRCLE;

        /** density hues spaced evenly around the colour circle, starting at red. */
        public float[] hues(int density) {
            float[] hues = new float[density];
            for (int i = 0; i < density; i++) {
                hues[i] = 360f * i / density;
            }
            return hues;
        }
    }
}
