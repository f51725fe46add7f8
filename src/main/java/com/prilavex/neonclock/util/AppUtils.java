/*
 * Static helpers shared across the app: trigonometry for placing points on a clock face, a date
 * formatter with thirteen layouts chosen by a stored preference, two styled AlertDialogs, keyboard
 * hiding, and a one-off JobScheduler job. The three-argument formatDate reads the layout index
 * from PrefManager under "dateFormate" and hands it to the four-argument form. That form builds
 * the string from the month name arrays and twoDigits. The language dialog writes its choice to
 * preferences and restarts MainActivity in a fresh task. Both dialogs load the same asset font
 * after show() and apply it to their views.
 */
package com.prilavex.neonclock.util;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import com.prilavex.neonclock.AppAnalogClock;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;
import com.prilavex.neonclock.job.JobScheduleService;

public class AppUtils {
    /**
     * These give a point on a circle of the given radius around center. At angle 0, sinOffset
     * returns center and cosOffset returns center - radius, which is straight up on a y-down
     * canvas, and a growing angle turns clockwise. Example: angle π/2, radius 10, centre 50 gives
     * x 60 and y 50.
     */
    public static float sinOffset(float angle, float radius, float center) {
        return (float) Math.sin(angle) * radius + center;
    }

    public static float cosOffset(float angle, float radius, float center) {
        return center - (float) Math.cos(angle) * radius;
    }

    /**
     * Values below 10 get one leading zero: 7 gives "07", while 12 gives "12".
     */
    public static String twoDigits(int param) {
        if (param < 10) {
            return "0" + param;
        }
        return String.valueOf(param);
    }

    /**
     * Indexed by a zero-based month, 0 for January through 11 for December, matching the month
     * argument of formatDate.
     */
    public static String[] monthNames = new String[]{
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
    };

    public static String[] monthNamesShort = new String[]{
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sept",
            "Oct",
            "Nov",
            "Dec"
    };
    /**
     * Seven entries, with Sunday at index 0.
     */
    public static String[] weekDayNames = new String[]{
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday"
    };
    public static String[] amPmNames = new String[]{
            "AM",
            "PM"
    };

    /**
     * The stored layout index defaults to 0 when the key is absent. PrefManager.get casts the
     * stored value to Integer, so the key must hold an int.
     */
    public static String formatDate(int date, int month, int year) {
        int dateFormate = PrefManager.getInstance().get("dateFormate", 0);
        return formatDate(date, month, year, dateFormate);
    }

    /**
     * month is zero-based: it indexes the name arrays directly and is printed as month + 1 in the
     * numeric layouts. A month outside 0 to 11 throws ArrayIndexOutOfBoundsException for every
     * layout, because the first line always indexes monthNames. date and year are printed as
     * given, and date is padded to two digits only in the numeric layouts.
     */
    public static String formatDate(int date, int month, int year, int dateFormate) {

        String mainDate = new StringBuilder().append(date).append(" ").append(monthNames[month]).append(" ").append(year).toString();
        // Layouts 0 to 3 use month names: full then short, each day-first then month-first.
        // Layouts 4 to 12 are numeric, in three groups by separator (slash, dash, dot), each
        // ordered month-day-year, day-month-year, year-month-day. Any other index falls to
        // default, which matches layout 0.
        switch (dateFormate) {
            case 0:
                mainDate = new StringBuilder()
                        .append(date)
                        .append(" ")
                        .append(monthNames[month])
                        .append(" ")
                        .append(year).toString();
                break;

            case 1:
                mainDate = new StringBuilder()
                        .append(monthNames[month])
                        .append(" ")
                        .append(date)
                        .append(", ")
                        .append(year).toString();
                break;

            case 2:
                mainDate = new StringBuilder()
                        .append(date)
                        .append(" ")
                        .append(monthNamesShort[month])
                        .append(" ")
                        .append(year).toString();
                break;
            case 3:
                mainDate = new StringBuilder()
                        .append(monthNamesShort[month])
                        .append(" ")
                        .append(date)
                        .append(", ")
                        .append(year).toString();
                break;
            case 4:
                // Example: month 2 and date 5 print as 03/05 followed by the year.
                mainDate = new StringBuilder()
                        .append(twoDigits((month + 1)))
                        .append('/')
                        .append(twoDigits(date))
                        .append('/')
                        .append(year).toString();
                break;
            case 5:
                mainDate = new StringBuilder()
                        .append(twoDigits(date))
                        .append('/')
                        .append(twoDigits((month + 1)))
                        .append('/')
                        .append(year).toString();
                break;
            case 6:
                mainDate = new StringBuilder()
                        .append(String.valueOf(year))
                        .append('/')
                        .append(twoDigits((month + 1)))
                        .append('/')
                        .append(twoDigits(date)).toString();
                break;
            case 7:
                mainDate = new StringBuilder()
                        .append(twoDigits((month + 1)))
                        .append('-')
                        .append(twoDigits(date))
                        .append('-')
                        .append(year).toString();
                break;
            case 8:
                mainDate = new StringBuilder()
                        .append(twoDigits(date))
                        .append('-')
                        .append(twoDigits((month + 1)))
                        .append('-')
                        .append(year).toString();
                break;
            case 9:
                mainDate = new StringBuilder()
                        .append(String.valueOf(year))
                        .append('-')
                        .append(twoDigits((month + 1)))
                        .append('-')
                        .append(twoDigits(date)).toString();
                break;
            case 10:
                mainDate = new StringBuilder()
                        .append(twoDigits((month + 1)))
                        .append('.')
                        .append(twoDigits(date))
                        .append('.')
                        .append(year).toString();
                break;
            case 11:
                mainDate = new StringBuilder()
                        .append(twoDigits(date))
                        .append('.')
                        .append(twoDigits((month + 1)))
                        .append('.')
                        .append(year).toString();
                break;
            case 12:
                mainDate = new StringBuilder()
                        .append(String.valueOf(year))
                        .append('.')
                        .append(twoDigits((month + 1)))
                        .append('.')
                        .append(twoDigits(date)).toString();
                break;
            default:
                mainDate = new StringBuilder()
                        .append(date)
                        .append(" ")
                        .append(monthNames[month])
                        .append(" ")
                        .append(year).toString();
                break;
        }
        return mainDate;
    }

    /**
     * Lists the entries of array_language as single choices, with the saved index checked (0 when
     * none is saved). The custom title is sized from the _9sdp dimension and uses twice that value
     * as its left padding.
     */
    public static void showLanguageDialog(final Context context) {
        String[] laungages = context.getResources().getStringArray(R.array.array_language);
        int selected = AppAnalogClock.getPrefManager().get(context.getString(R.string.prefKeyAppLanguage), 0);
        int titleSize = (int) context.getResources().getDimension(R.dimen._9sdp);
        TextView tv = new TextView(context);
        tv.setPadding(titleSize * 2, titleSize, titleSize, titleSize);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        tv.setText(context.getString(R.string.app_laungages));
        tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(tv);
        // Picking an item stores its position in array_language. It then finishes the host and
        // starts MainActivity with CLEAR_TASK and NEW_TASK, so the old task's activities are
        // dropped. The cast means context must be a MainActivity, or the click throws
        // ClassCastException.
        builder.setSingleChoiceItems(laungages, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                AppAnalogClock.getPrefManager().put(context.getString(R.string.prefKeyAppLanguage), selected);
                dialog.dismiss();
                ((MainActivity) context).finish();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(context.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // The dialog's buttons exist only once it is shown, so the cancel button is fetched and
        // styled after show().
        Button btn_cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Typeface fontEng = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.english_MyriadPro_Regular));
        btn_cancel.setTypeface(fontEng);
        tv.setTypeface(fontEng);
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons. The positive button
     * always dismisses it, and a negative button is added only when toBeClose is true. The message
     * view and buttons are looked up after show() and given the same asset font as the language
     * dialog.
     */
    public static void showAlertDialog(final Context context, String title, String message, String yesText, String noText, boolean toBeClose, boolean isOnly) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (toBeClose) {
            builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        Button btn_yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button btn_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Typeface fontEng = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.english_MyriadPro_Regular));
        messageView.setTypeface(fontEng);
        btn_yes.setTypeface(fontEng);
        btn_no.setTypeface(fontEng);

    }

    /**
     * context must be an Activity for the cast. When no view has focus, nothing happens.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = ((Activity) context).getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs only on API 22 and above; earlier versions schedule nothing. The job id is fixed at 0,
     * so a later call replaces a pending job with that id. Minimum latency and deadline are both
     * 1000 ms, so the job is due about one second after scheduling.
     */
    public static void scheduleJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ComponentName serviceComponent = new ComponentName(context, JobScheduleService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);

            builder.setMinimumLatency(1 * 1000); // wait at least
            builder.setOverrideDeadline(1 * 1000); // maximum delay
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
            Log.e("Job", "Success");
        }
    }
}
