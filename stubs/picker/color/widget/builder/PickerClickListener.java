/* Stand-in for a colour-picker library's button listener (not served here): gets the chosen colour. */
package picker.color.widget.builder;

import android.content.DialogInterface;

public interface PickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
