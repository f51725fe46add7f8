/* Stand-in for a colour-picker library's listener (not served here): told of each touched colour. */
package picker.color.widget;

public interface ColorSelectionListener {
    void onColorSelected(int selectedColor);
}
