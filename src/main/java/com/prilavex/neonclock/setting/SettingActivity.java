/*
 * Lets the user view and change the clock's stored settings, writing every change straight to
 * PrefManager under a string-resource key, so there is no separate save step. onCreate calls
 * initViews, which looks up the views, attaches listeners, may start up to three native ad loads,
 * and then calls loadSettings to fill the widgets from stored values. The listeners are attached
 * before loadSettings runs, so the programmatic changes made while loading also fire them and may
 * write values back. Colour cards go through onClick to showColorPicker, which share a mode number
 * from 1 to 7 for each colour. The reset card clears the store but keeps the purchase flag and app
 * language, then reloads the defaults.
 */
package com.prilavex.neonclock.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.BaseActivity;
import com.prilavex.neonclock.util.AppUtils;
import com.prilavex.neonclock.util.NetworkUtils;
import com.prilavex.neonclock.util.PrefManager;
import com.prilavex.neonclock.widget.CircularTextView;
import com.prilavex.neonclock.widget.CustomEdittext;
import com.prilavex.neonclock.widget.CustomTextview;

import java.util.Calendar;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Slots for native ads; each one is filled or hidden by its own loadNativeAd call.
     */
    private CardView nativeAdCard1;
    private CardView nativeAdCard2;
    private CardView nativeAdCard3;
    private AppCompatSeekBar sizeSeekBar;
    private CardView dialColorCard;
    private CardView backgroundColorCard;
    private CardView secondColorCard;
    private CardView hourMinuteColorCard;
    private CardView labelColorCard;
    private CardView digitalClockColorCard;

    /**
     * Swatches that only display colours: onClick reads the picker's starting colour from
     * PrefManager, not from these views.
     */
    private CircularTextView backgroundColorView;
    private CircularTextView dialColorView;
    private CircularTextView secondColorView;
    private CircularTextView hourMinuteColorView;
    private CircularTextView labelColorView;
    private CircularTextView digitalClockColorView;
    private CircularTextView dateColorView;

    private CheckBox speakTimeBox;
    /**
     * The 12-hour and 24-hour boxes are kept opposite each other in onCheckedChanged and share the
     * single prefKeyis12Hr flag.
     */
    private CheckBox twelveHourBox;
    private CheckBox twentyFourHourBox;
    private CheckBox secondHandBox;
    private CheckBox digitalClockBox;
    private CheckBox glowForTimeBox;
    private CheckBox showDateBox;

    /**
     * Interval boxes are independent of each other; each stores its own flag, so more than one may
     * be checked at the same time.
     */
    private CheckBox interval15MinuteBox;
    private CheckBox interval30Box;
    private CheckBox interval1HourBox;

    private CustomEdittext labelEdit;
    private CardView dateColorCard;
    private RadioGroup fontGroup;
    private CardView resetCard;
    private CardView dateFormatCard;
    /**
     * Shows today's date in the chosen format and is updated by the date-format dialog.
     */
    private CustomTextview dateFormatText;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initViews finds every view, attaches the listeners, starts the ad loads and then fills
        // the widgets from saved preferences.
        initViews();
    }

    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar comes from the toolbar installed on the line above, so this call must
        // follow setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow closes the screen in the same way as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });

        sizeSeekBar = findView(R.id.activity_setting_seekbar_size);
        backgroundColorCard = findView(R.id.activity_setting_card_bgcolor);
        dialColorCard = findView(R.id.activity_setting_card_dialcolor);
        dateFormatCard = findView(R.id.activity_setting_card_dateformat);
        secondColorCard = findView(R.id.activity_setting_card_secondcolor);
        hourMinuteColorCard = findView(R.id.activity_setting_card_minutehourscolor);
        labelColorCard = findView(R.id.activity_setting_card_labelcolor);
        digitalClockColorCard = findView(R.id.activity_setting_card_digitalclockcolor);
        dateColorCard = findView(R.id.activity_setting_card_datecolor);
        resetCard = findView(R.id.activity_setting_card_reset);

        backgroundColorView = findView(R.id.activity_setting_tv_bgcolor);
        dateFormatText = findView(R.id.activity_setting_tv_dateformat);
        dialColorView = findView(R.id.activity_setting_tv_dialcolor);
        secondColorView = findView(R.id.activity_setting_tv_secondcolor);
        hourMinuteColorView = findView(R.id.activity_setting_tv_minutehourscolor);
        labelColorView = findView(R.id.activity_setting_tv_labelcolor);
        digitalClockColorView = findView(R.id.activity_setting_tv_digitalclockcolor);
        dateColorView = findView(R.id.activity_setting_tv_datecolor);

        speakTimeBox = findView(R.id.activity_setting_ck_speaktime);
        twelveHourBox = findView(R.id.activity_setting_ck_12hr);
        twentyFourHourBox = findView(R.id.activity_setting_ck_24hr);
        secondHandBox = findView(R.id.activity_setting_ck_show_secondhand);

        labelEdit = findView(R.id.activity_setting_edt_label);

        digitalClockBox = findView(R.id.activity_setting_ck_show_digitalclock);
        glowForTimeBox = findView(R.id.activity_setting_ck_glow_for_time);
        showDateBox = findView(R.id.activity_setting_ck_show_date);

        fontGroup = findView(R.id.activity_setting_rbg_font);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stored size is offset by 50: progress 0 saves 50 and progress 40 saves 90.
                // loadSettings subtracts 50 again, so both places must use the same offset. This
                // also fires when loadSettings changes the progress, which writes the loaded value
                // back.
                PrefManager.getInstance().put(getString(R.string.prefKeyClockSize), 50 + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Every card click goes to onClick, which chooses the action by comparing the clicked view
        // with these fields.
        backgroundColorCard.setOnClickListener(this);
        dateFormatCard.setOnClickListener(this);
        dialColorCard.setOnClickListener(this);
        secondColorCard.setOnClickListener(this);
        hourMinuteColorCard.setOnClickListener(this);
        labelColorCard.setOnClickListener(this);
        digitalClockColorCard.setOnClickListener(this);
        dateColorCard.setOnClickListener(this);
        resetCard.setOnClickListener(this);

        // All check boxes share one onCheckedChanged that switches on the view id; fontGroup goes
        // to the RadioGroup overload instead.
        speakTimeBox.setOnCheckedChangeListener(this);
        twelveHourBox.setOnCheckedChangeListener(this);
        twentyFourHourBox.setOnCheckedChangeListener(this);
        secondHandBox.setOnCheckedChangeListener(this);

        digitalClockBox.setOnCheckedChangeListener(this);
        glowForTimeBox.setOnCheckedChangeListener(this);
        showDateBox.setOnCheckedChangeListener(this);
        fontGroup.setOnCheckedChangeListener(this);
        labelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is saved trimmed on every change, so typing '  Home ' stores 'Home'.
                PrefManager.getInstance().put(getString(R.string.prefKeyLabel), s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nativeAdCard1 = findView(R.id.card_nativead1);
        nativeAdCard2 = findView(R.id.card_nativead2);
        nativeAdCard3 = findView(R.id.card_nativead3);

        // Ads are requested only when the purchase flag is false and the network check passes;
        // otherwise the ad cards are left as the layout defines them.
        if (!PrefManager.getInstance().get(getString(R.string.prefKeyPurchase), false)) {
            if(NetworkUtils.checkNetwork(this,false,false,false)) {
                loadNativeAd(nativeAdCard1);
                loadNativeAd(nativeAdCard2);
                loadNativeAd(nativeAdCard3);
            }
        }

        interval15MinuteBox = findView(R.id.activity_setting_ck_interval_15minute);
        interval30Box = findView(R.id.activity_setting_ck_interval_30minute);
        interval1HourBox = findView(R.id.activity_setting_ck_interval_1hour);

        // Like the other listeners, these are attached before loadSettings, so loading their saved
        // state also passes through onCheckedChanged.
        interval15MinuteBox.setOnCheckedChangeListener(this);
        interval30Box.setOnCheckedChangeListener(this);
        interval1HourBox.setOnCheckedChangeListener(this);
        // Runs last so that every view and listener it touches is already in place.
        loadSettings();
    }

    /**
     * Requests one native content ad for the given card. Each call inflates its own ad view and
     * builds its own AdLoader, so the three cards load independently. On success the card's
     * children are replaced by the bound ad view and the card is shown; on failure the card is
     * hidden. The network is checked again here, so a call made without a connection does nothing.
     */
    void loadNativeAd(final CardView card) {
        if(NetworkUtils.checkNetwork(this,false,false,false)) {
            // Inflated with no parent; the card becomes its parent only after an ad arrives.
            final NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_content, null);
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nativeadvanceid));
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd cd) {
                    bindNativeAd(cd, adView);
                    // Clearing the card first means it holds only one ad view, even if content was
                    // already there.
                    card.removeAllViews();
                    card.addView(adView);
                    card.setVisibility(View.VISIBLE);
                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    card.setVisibility(View.GONE);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers the headline, media, body and call-to-action views of the inflated layout with the
     * ad view, fills the three text views from the ad, then attaches the ad. Those text views are
     * cast to CustomTextview, so the ad_content layout must use that type for these ids.
     */
    private void bindNativeAd(NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setMediaView(adView.findViewById(R.id.contentad_imagevideo));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        ((CustomTextview) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((CustomTextview) adView.getBodyView()).setText(nativeAd.getBody());
        ((CustomTextview) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Attached only after the asset views are registered, so the ad view already knows which
        // child shows which asset.
        adView.setNativeAd(nativeAd);
    }

    /**
     * initialize with locally saved pref
     */
    private void loadSettings() {
        ((RadioButton) fontGroup.getChildAt(0)).setTypeface(AppAnalogClock.getInstance().getTypeface(0));
        ((RadioButton) fontGroup.getChildAt(1)).setTypeface(AppAnalogClock.getInstance().getTypeface(1));
        ((RadioButton) fontGroup.getChildAt(2)).setTypeface(AppAnalogClock.getInstance().getTypeface(2));
        ((RadioButton) fontGroup.getChildAt(3)).setTypeface(AppAnalogClock.getInstance().getTypeface(3));
        ((RadioButton) fontGroup.getChildAt(4)).setTypeface(AppAnalogClock.getInstance().getTypeface(4));
        ((RadioButton) fontGroup.getChildAt(5)).setTypeface(AppAnalogClock.getInstance().getTypeface(5));
        ((RadioButton) fontGroup.getChildAt(6)).setTypeface(AppAnalogClock.getInstance().getTypeface(6));
        ((RadioButton) fontGroup.getChildAt(PrefManager.getInstance().get(getString(R.string.prefKeyFontStyle), 0))).setChecked(true);
        // The default size of 90 gives progress 40. Before this line, each of the seven font radio
        // buttons gets the typeface with its own index, and the stored font index chooses the
        // checked child, so that index must stay within 0 to 6.
        sizeSeekBar.setProgress(PrefManager.getInstance().get(getString(R.string.prefKeyClockSize), 90) - 50);

        // Each colour falls back to the same default that onClick gives the picker: colorPrimary
        // for the background and colorgreen for all the others. Keep these pairs in step when
        // changing a default.
        int bgColor = PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(this, R.color.colorPrimary));
        backgroundColorView.setSolidColor(bgColor);
        int dialColor = PrefManager.getInstance().get(getString(R.string.prefKeyDialColor), ContextCompat.getColor(this, R.color.colorgreen));
        dialColorView.setSolidColor(dialColor);
        int secHandColor = PrefManager.getInstance().get(getString(R.string.prefKeySecondColor), ContextCompat.getColor(this, R.color.colorgreen));
        secondColorView.setSolidColor(secHandColor);
        int minHrHandColor = PrefManager.getInstance().get(getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(this, R.color.colorgreen));
        hourMinuteColorView.setSolidColor(minHrHandColor);

        int digitalclockcolor = PrefManager.getInstance().get(getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(this, R.color.colorgreen));
        digitalClockColorView.setSolidColor(digitalclockcolor);

        int datecolor = PrefManager.getInstance().get(getString(R.string.prefKeyDateColor), ContextCompat.getColor(this, R.color.colorgreen));
        dateColorView.setSolidColor(datecolor);

        int labelColor = PrefManager.getInstance().get(getString(R.string.prefKeyLabelColor), ContextCompat.getColor(this, R.color.colorgreen));
        labelColorView.setSolidColor(labelColor);

        //date format text

        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based (January is 0) and is passed unchanged to
        // AppUtils.formatDate, the same way the date-format dialog does it.
        dateFormatText.setText(AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)));

        secondHandBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyShowSecond), true));

        speakTimeBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyisSpeak), true));
        // Changing this box fires its listener, which sets the 24-hour box to the opposite state
        // and stores the flag. The nested callback then sets this box to the state it already has,
        // and setChecked does nothing when the state is unchanged, so the chain stops there.
        twelveHourBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyis12Hr), true));
        // Needed when the 12-hour box already had the loaded state: then no listener ran, and the
        // 24-hour box would otherwise stay out of step.
        twentyFourHourBox.setChecked(!twelveHourBox.isChecked());
        // When nothing has been saved, the label defaults to the R.string.prilavex resource.
        labelEdit.setText(PrefManager.getInstance().get(getString(R.string.prefKeyLabel),getString(R.string.prilavex)));
        // Puts the cursor after the last character. Because the saved label is trimmed, its
        // trimmed length is normally its full length; an empty label skips the call.
        if (labelEdit.getText().toString().trim().length() > 0) {
            labelEdit.setSelection(labelEdit.getText().toString().trim().length());
        }

        // These display options default to on when nothing is stored.
        digitalClockBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyShowDigitalClock), true));
        glowForTimeBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyIsGlowForTime), true));
        showDateBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyShowDate), true));

        // Interval defaults are 15 and 30 minutes off and hourly on. After a reset these defaults
        // are shown and, through the listeners, may be written back.
        interval15MinuteBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyInterval15minute), false));
        interval30Box.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyInterval30minute), false));
        interval1HourBox.setChecked(PrefManager.getInstance().get(getString(R.string.prefKeyInterval1hour), true));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; every setting was already saved at the moment it changed.
        finish();
    }

    /**
     * Opens a colour wheel that starts at initialColor. mode decides which preference and swatch
     * get the chosen colour: 1 background, 2 dial, 3 second, 4 minute/hour, 5 label, 6 digital
     * clock, 7 date. Any other mode stores nothing.
     */
    private void showColorPicker(final int mode, int initialColor) {
        ColorPickerDialogBuilder d = ColorPickerDialogBuilder.with(this);
        d.setTitle(getString(R.string.cheese_color4));
        d.initialColor(initialColor);
        d.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
        d.density(12);
        // Left empty: moving the wheel changes nothing until OK is pressed.
        d.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {

            }
        });
        d.setPositiveButton(getString(R.string.alert_ok), new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {
                // mode is captured from the call, so each dialog writes only the colour its own
                // card asked for.
                switch (mode) {
                    case 1:
                        PrefManager.getInstance().put(getString(R.string.prefKeyBackGroundColor), selectedColor);
                        backgroundColorView.setSolidColor(selectedColor);
                        break;
                    case 2:
                        PrefManager.getInstance().put(getString(R.string.prefKeyDialColor), selectedColor);
                        dialColorView.setSolidColor(selectedColor);
                        break;
                    case 3:
                        PrefManager.getInstance().put(getString(R.string.prefKeySecondColor), selectedColor);
                        secondColorView.setSolidColor(selectedColor);
                        break;
                    case 4:
                        PrefManager.getInstance().put(getString(R.string.prefKeyMinuteHoursColor), selectedColor);
                        hourMinuteColorView.setSolidColor(selectedColor);
                        break;
                    case 5:
                        PrefManager.getInstance().put(getString(R.string.prefKeyLabelColor), selectedColor);
                        labelColorView.setSolidColor(selectedColor);
                        break;
                    case 6:
                        PrefManager.getInstance().put(getString(R.string.prefKeyDigitalClockColor), selectedColor);
                        digitalClockColorView.setSolidColor(selectedColor);
                        break;
                    case 7:
                        PrefManager.getInstance().put(getString(R.string.prefKeyDateColor), selectedColor);
                        dateColorView.setSolidColor(selectedColor);
                        break;
                }
            }
        });
        // Cancel only closes the dialog, so the stored colour and swatch stay as they were.
        d.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        d.build().show();
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view with the card fields by identity. Each colour card passes its
        // mode number and its current stored colour, using the same defaults as loadSettings.
        if (v == backgroundColorCard) {
            showColorPicker(1, PrefManager.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(this, R.color.colorPrimary)));
        } else if (v == dialColorCard) {
            showColorPicker(2, PrefManager.getInstance().get(getString(R.string.prefKeyDialColor), ContextCompat.getColor(this, R.color.colorgreen)));
        } else if(v == secondColorCard){
            showColorPicker(3, PrefManager.getInstance().get(getString(R.string.prefKeySecondColor), ContextCompat.getColor(this, R.color.colorgreen)));
        }else if(v == hourMinuteColorCard){
            showColorPicker(4, PrefManager.getInstance().get(getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(this, R.color.colorgreen)));
        }else  if (v == labelColorCard){
            showColorPicker(5, PrefManager.getInstance().get(getString(R.string.prefKeyLabelColor), ContextCompat.getColor(this, R.color.colorgreen)));
        }else if(v == digitalClockColorCard){
            showColorPicker(6, PrefManager.getInstance().get(getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(this, R.color.colorgreen)));
        }else if(v == dateColorCard){
            showColorPicker(7, PrefManager.getInstance().get(getString(R.string.prefKeyDateColor), ContextCompat.getColor(this, R.color.colorgreen)));
        }else if (v == resetCard) {
            showResetDialog();
        } else if (v == dateFormatCard) {
            // Builds 13 labels for format indexes 0 to 12, each showing today's date in that
            // format. The list position picked in the dialog is stored as the format index, so
            // array position i must hold format i.
            Calendar calendar = Calendar.getInstance();

            final CharSequence[] formats = {
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 0),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 1),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 2),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 3),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 4),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 5),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 6),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 7),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 8),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 9),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 10),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 11),
                    AppUtils.formatDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), 12)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_date_format);
            // Pre-selects the stored index, which defaults to 0. A tap saves at once and updates
            // the shown text; OK and Cancel only close the dialog, so Cancel does not undo a tap
            // already made.
            builder.setSingleChoiceItems(formats, PrefManager.getInstance().get(getString(R.string.prefKeyDateFormate), 0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefManager.getInstance().put(getString(R.string.prefKeyDateFormate), which);
                    dateFormatText.setText(formats[which]);
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches on the view id, so each case id must match a box wired in initViews. An id with
        // no case stores nothing.
        switch (buttonView.getId()) {
            case R.id.activity_setting_ck_speaktime:
                PrefManager.getInstance().put(getString(R.string.prefKeyisSpeak), isChecked);
                break;
            case R.id.activity_setting_ck_show_secondhand:
                PrefManager.getInstance().put(getString(R.string.prefKeyShowSecond), isChecked);
                break;
            case R.id.activity_setting_ck_12hr:
                // Unchecking 12-hour checks 24-hour and the other way round, so exactly one box
                // stays checked after a user tap.
                twentyFourHourBox.setChecked(!isChecked);
                PrefManager.getInstance().put(getString(R.string.prefKeyis12Hr), isChecked);
                break;
            case R.id.activity_setting_ck_24hr:
                // Example: the user checks 24-hour (isChecked true). The 12-hour box is set to
                // false, and its case sets 24-hour to true (no change, no callback) and stores
                // is12Hr false; this case then stores !true, which is also false.
                twelveHourBox.setChecked(!isChecked);
                PrefManager.getInstance().put(getString(R.string.prefKeyis12Hr), !isChecked);
                break;
            case R.id.activity_setting_ck_glow_for_time:
                PrefManager.getInstance().put(getString(R.string.prefKeyIsGlowForTime), isChecked);
                break;
            case R.id.activity_setting_ck_interval_15minute:
                PrefManager.getInstance().put(getString(R.string.prefKeyInterval15minute), isChecked);
                break;
            case R.id.activity_setting_ck_interval_30minute:
                PrefManager.getInstance().put(getString(R.string.prefKeyInterval30minute), isChecked);
                break;
            case R.id.activity_setting_ck_interval_1hour:
                PrefManager.getInstance().put(getString(R.string.prefKeyInterval1hour), isChecked);
                break;
            case R.id.activity_setting_ck_show_digitalclock:
                PrefManager.getInstance().put(getString(R.string.prefKeyShowDigitalClock), isChecked);
                break;
            case R.id.activity_setting_ck_show_date:
                PrefManager.getInstance().put(getString(R.string.prefKeyShowDate), isChecked);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Scans the seven children in order and takes the first one that is checked, ignoring
        // checkedId. If none is checked, pos stays -1 and nothing is stored. loadSettings uses the
        // stored index as a child position, so it must match the order of the buttons.
        int pos = -1;

        if (((RadioButton) fontGroup.getChildAt(0)).isChecked()) {
            pos = 0;
        } else if (((RadioButton) fontGroup.getChildAt(1)).isChecked()) {
            pos = 1;
        } else if (((RadioButton) fontGroup.getChildAt(2)).isChecked()) {
            pos = 2;
        } else if (((RadioButton) fontGroup.getChildAt(3)).isChecked()) {
            pos = 3;
        } else if (((RadioButton) fontGroup.getChildAt(4)).isChecked()) {
            pos = 4;
        } else if (((RadioButton) fontGroup.getChildAt(5)).isChecked()) {
            pos = 5;
        } else if (((RadioButton) fontGroup.getChildAt(6)).isChecked()) {
            pos = 6;
        }

        if (pos > -1) {
            PrefManager.getInstance().put(getString(R.string.prefKeyFontStyle), pos);
        }
    }

    /**
     * Asks for confirmation in a custom layout before wiping all settings.
     */
    public void showResetDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.dialog_are_you_sure, null);
        alertDialog.setView(dialogview);
        final AlertDialog dialog = alertDialog.create();
        // Removing the title has to happen before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's current attributes so that only the width and height change; the
        // null checks skip resizing when there is no window.
        if (window != null) lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) window.setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable: the back key and outside touches do not close it, only the two buttons
        // do.
        dialog.setCancelable(false);
        TextView message = dialogview.findViewById(R.id.dialog_warning_tvMessage);
        message.setText(getString(R.string.msw_reset));
        TextView yes = dialogview.findViewById(R.id.dialog_warning_tvYes);
        TextView no = dialogview.findViewById(R.id.dialog_warning_tvNo);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The purchase flag and app language are read before clear and written back
                // afterwards, so a reset keeps them while everything else returns to the defaults.
                boolean isFullversion = PrefManager.getInstance().get(getString(R.string.prefKeyPurchase), false);
                int applanguage = AppAnalogClock.getPrefManager().get(getString(R.string.prefKeyAppLanguage), 0);

                PrefManager.getInstance().clear();

                // Shows the defaults after clear. Widgets whose state changes fire their
                // listeners, which write those defaults back into the store.
                loadSettings();
                
                // Restored after loadSettings; loadSettings reads neither key, so this order does
                // not affect what the screen shows.
                PrefManager.getInstance().put(getString(R.string.prefKeyPurchase), isFullversion);
                PrefManager.getInstance().put(getString(R.string.prefKeyAppLanguage), applanguage);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
