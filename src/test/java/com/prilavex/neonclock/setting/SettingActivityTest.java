/*
 * Robolectric tests that drive SettingActivity through its own views and dialogs, then check both
 * the values written through prefs() and what the screen shows. Each test launches a fresh
 * activity. Values put into prefs() before launch must show up in the views. After dialog clicks,
 * Host.idle is called before anything is asserted. Colour-picker tests reach into the dialog built
 * by the ColorPickerDialogBuilder stub, whose layout is a preview strip followed by three rows of
 * swatches.
 */
package com.prilavex.neonclock.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavex.neonclock.AppTestCase;
import com.prilavex.neonclock.Host;
import com.prilavex.neonclock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes view.draw produce real pixels, which centerPixel needs to read a
 * swatch's painted colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest extends AppTestCase {

    /**
     * setup() runs the activity through create, start and resume; Host.idle is then called before
     * the activity is handed back, so assertions see settled views.
     */
    private static SettingActivity launch() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /** Touches the picker's swatch in the given row (0 lighter, 1 full, 2 darker) and column. */
    private static void touchSwatch(Dialog picker, int row, int column) {
        // The custom frame's first child is the picker's vertical layout: child 0 is the preview
        // strip and children 1 to 3 are the lighter, full and darker rows, hence 1 + row. For
        // example, row 1, column 0 is hue 0 at full saturation and value, which is pure red,
        // whatever the density.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.custom)).getChildAt(0);
        ((ViewGroup) content.getChildAt(1 + row)).getChildAt(column).performClick();
    }

    /**
     * The bitmap takes the view's laid-out size, so the view must already be measured;
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private static int centerPixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void storedSettingsAreShownAndDefaultsOtherwise() {
        // With nothing stored, these are the defaults: progress 40 (a size of 90, by the fifty
        // offset), 12-hour on, hourly interval on, and the app-name label.
        SettingActivity fresh = launch();
        assertEquals(40, ((SeekBar) fresh.findViewById(R.id.activity_setting_seekbar_size)).getProgress());
        assertTrue(((CheckBox) fresh.findViewById(R.id.activity_setting_ck_12hr)).isChecked());
        assertFalse(((CheckBox) fresh.findViewById(R.id.activity_setting_ck_interval_15minute)).isChecked());
        assertTrue(((CheckBox) fresh.findViewById(R.id.activity_setting_ck_interval_1hour)).isChecked());
        assertEquals(string(R.string.prilavex), ((EditText) fresh.findViewById(R.id.activity_setting_edt_label)).getText().toString());

        // A stored size of 70 must appear as progress 20, because progress is the size minus 50.
        prefs().put(string(R.string.prefKeyClockSize), 70);
        prefs().put(string(R.string.prefKeyis12Hr), false);
        prefs().put(string(R.string.prefKeyFontStyle), 2);
        prefs().put(string(R.string.prefKeyLabel), "Mine");
        SettingActivity stored = launch();
        assertEquals(20, ((SeekBar) stored.findViewById(R.id.activity_setting_seekbar_size)).getProgress());
        assertTrue(((CheckBox) stored.findViewById(R.id.activity_setting_ck_24hr)).isChecked());
        // The stored font style 2 selects the RadioGroup's third child, so the style is a child
        // index.
        assertTrue(((RadioButton) ((RadioGroup) stored.findViewById(R.id.activity_setting_rbg_font)).getChildAt(2)).isChecked());
        assertEquals("Mine", ((EditText) stored.findViewById(R.id.activity_setting_edt_label)).getText().toString());
    }

    @Test
    public void seekBarStoresTheSizeFiftyAboveItsProgress() {
        SettingActivity activity = launch();

        ((SeekBar) activity.findViewById(R.id.activity_setting_seekbar_size)).setProgress(10);

        // setProgress from code still reaches the activity's seek listener, which stores 10 + 50 =
        // 60.
        assertEquals(60, (int) prefs().get(string(R.string.prefKeyClockSize), 0));
    }

    @Test
    public void colourPickerOkStoresTheTouchedColourAndRepaintsTheSwatch() {
        SettingActivity activity = launch();

        // Clicking the background card opens the picker; getLatestDialog returns the dialog opened
        // most recently.
        activity.findViewById(R.id.activity_setting_card_bgcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        touchSwatch(picker, 1, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals(Color.RED, (int) prefs().get(string(R.string.prefKeyBackGroundColor), 0));
        // The swatch must be repainted red, not merely have the value stored, so the drawn centre
        // pixel is checked.
        assertEquals(Color.RED, centerPixel(activity.findViewById(R.id.activity_setting_tv_bgcolor)));
    }

    @Test
    public void colourPickerCancelStoresNothing() {
        SettingActivity activity = launch();

        activity.findViewById(R.id.activity_setting_card_datecolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Touching a darker swatch changes the picker's choice, but Cancel must leave the key
        // absent; a null default is used to prove nothing was written.
        touchSwatch(picker, 2, 3);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();

        assertNull(prefs().get(string(R.string.prefKeyDateColor), null));
    }

    @Test
    public void dateFormatChoiceIsStoredUnderTheKeyFormatDateReadsAndShown() {
        SettingActivity activity = launch();

        activity.findViewById(R.id.activity_setting_card_dateformat).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // There are thirteen entries, one per format code that AppUtils.formatDate accepts.
        assertEquals(13, dialog.getListView().getAdapter().getCount());
        // Position 9 is the year-month-day format with dashes, for example 2026-03-07.
        dialog.getListView().performItemClick(null, 9, 9);

        // The literal key is checked because the choice must land under the same key that
        // formatDate reads.
        assertEquals(9, (int) prefs().get("dateFormate", 0));
        String shown = ((TextView) activity.findViewById(R.id.activity_setting_tv_dateformat)).getText().toString();
        // The shown text is today's date in code 9, so only its shape is matched.
        assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void checkBoxesStoreTheirStateAndTheHourBoxesActAsAPair() {
        SettingActivity activity = launch();
        CheckBox twelve = activity.findViewById(R.id.activity_setting_ck_12hr);
        CheckBox twentyFour = activity.findViewById(R.id.activity_setting_ck_24hr);

        activity.findViewById(R.id.activity_setting_ck_speaktime).performClick();
        // The default of true is passed so that a returned false proves a false value was actually
        // written.
        assertFalse(prefs().get(string(R.string.prefKeyisSpeak), true));

        // Checking 24-hour must uncheck 12-hour and store false; the reverse click below must undo
        // both.
        twentyFour.performClick();
        assertFalse(twelve.isChecked());
        assertFalse(prefs().get(string(R.string.prefKeyis12Hr), true));

        twelve.performClick();
        assertFalse(twentyFour.isChecked());
        assertTrue(prefs().get(string(R.string.prefKeyis12Hr), false));
    }

    @Test
    public void labelIsStoredTrimmedAndFontByItsIndex() {
        SettingActivity activity = launch();

        ((EditText) activity.findViewById(R.id.activity_setting_edt_label)).setText("  Night shift  ");
        ((RadioGroup) activity.findViewById(R.id.activity_setting_rbg_font)).getChildAt(3).performClick();

        assertEquals("Night shift", prefs().get(string(R.string.prefKeyLabel), ""));
        assertEquals(3, (int) prefs().get(string(R.string.prefKeyFontStyle), 0));
    }

    /**
     * Reset is tested twice in one activity: No must change nothing, and Yes must clear settings
     * except purchase and language.
     */
    @Test
    public void resetKeepsPurchaseAndLanguageOnlyWhenConfirmed() {
        prefs().put(string(R.string.prefKeyPurchase), true);
        prefs().put(string(R.string.prefKeyAppLanguage), 2);
        prefs().put(string(R.string.prefKeyClockSize), 60);
        SettingActivity activity = launch();

        activity.findViewById(R.id.activity_setting_card_reset).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is a custom dialog identified by its own warning ids, not an
        // AlertDialog.
        assertEquals(string(R.string.msw_reset), ((TextView) confirm.findViewById(R.id.dialog_warning_tvMessage)).getText().toString());
        confirm.findViewById(R.id.dialog_warning_tvNo).performClick();
        assertEquals(60, (int) prefs().get(string(R.string.prefKeyClockSize), 0));

        activity.findViewById(R.id.activity_setting_card_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvYes).performClick();

        // Passing 90 as the default lets this pass whether reset removed the size key or wrote the
        // default size back; the seek bar returning to 40 shows the screen was refreshed.
        assertEquals(90, (int) prefs().get(string(R.string.prefKeyClockSize), 90));
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.activity_setting_seekbar_size)).getProgress());
        assertTrue(prefs().get(string(R.string.prefKeyPurchase), false));
        assertEquals(2, (int) prefs().get(string(R.string.prefKeyAppLanguage), 0));
    }

    @Test
    public void toolbarBackAndBackKeyCloseTheScreen() {
        SettingActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Host.pressToolbarNavigation(toolbar);
        assertTrue(activity.isFinishing());

        // A second activity is launched because the first is already finishing.
        SettingActivity other = launch();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
