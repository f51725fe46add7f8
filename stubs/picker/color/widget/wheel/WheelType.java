/* Stand-in for a colour-picker library's wheel types (not served here): the hues a wheel offers. */
package picker.color.widget.wheel;

public enum WheelType {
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
