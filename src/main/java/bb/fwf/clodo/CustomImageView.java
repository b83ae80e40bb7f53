/*
 * Draws a live preview of a watch face, redrawn every 500 ms: a background image scaled to the
 * inner screen, the current time, the date and optionally a battery icon with a fill bar. All
 * sizes derive from the width of the view with id screen_ plus screen_type, measured on the first
 * draw while selfWidth is zero. setVars loads colours and unscaled bitmaps, and onDraw then scales
 * the background and sizes the text. A preference change resets selfWidth and calls setVars, so
 * the next draw measures and scales again with the new settings.
 */
package bb.fwf.clodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

public class CustomImageView extends ImageView {

    // General vars
    private Context context;
    private Resources res;
    private String pn;
    private AssetManager assets;
    private AttributeSet attributes;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    private DisplayMetrics metrics;
    private BitmapFactory.Options bitmap_options;
    private Calendar general_calendar;
    private long now;
    private int screen_width;
    private String hourString;
    private String minuteString;

    // Selfcustom vars
    private int selfWidth = 0;

    // Customisation vars
    private float corner_radius = 0;
    private float date_offset_top;
    private float time_offset_top;
    private float time_text_size;
    private float date_text_size;
    private float battery_icon_width;
    private float battery_icon_height;
    private float battery_offset_top;
    private Typeface time_typeface;
    private Typeface date_typeface;
    private Paint battery_bar_paint = new Paint();
    private Paint battery_bitmap_paint = new Paint();
    private Paint time_paint = new Paint();
    private Paint date_paint = new Paint();
    private Paint general_background_paint = new Paint();
    private float battery_width;
    private float battery_height;
    private Bitmap battery_bitmap;
    private int color_battery_bar;
    private int color_text;
    private int color_screen_background;
    private RectF battery_base;
    private Bitmap general_background_bitmap;
    /**
     * Fill level of the drawn bar, in percent of the bar's available width.
     */
    private int battery_percentage = 70;

    private String screen_type = "square";

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.res = getResources();
        this.pn = this.context.getPackageName();
        this.assets = this.context.getAssets();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.metrics = res.getDisplayMetrics();
        // Actual setup
        this.screen_type = prefs.getString("screen_type", "circle");
        setVars();

        // Listen to changing preferences
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Reset selfcustom vars
                selfWidth = 0;

                // Reset everything
                screen_type = prefs.getString("screen_type", "circle");
                setVars();
            }
        };
        // Also registered in onAttachedToWindow, so a view that is detached and reattached listens
        // again after onDetachedFromWindow removed the listener.
        this.prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Searched from the root view so the preview follows whichever shape layout is shown.
        View inner_screen = this.getRootView().findViewById(res.getIdentifier("screen_" + screen_type, "id", pn));
        if (inner_screen != null) {
            if (selfWidth == 0) {
                selfWidth = inner_screen.getWidth();
                this.screen_width = selfWidth;
                if (selfWidth == 0) {
                    // Layout has not measured the screen yet; selfWidth stays zero, so the retry
                    // 500 ms later measures again.
                    postInvalidateDelayed(500);
                    return;
                }

                // Scales the bitmap loaded by setVars to a square the width of the screen; because
                // setVars reloads it on each preference change, rescaling starts again from the
                // unscaled image.
                this.general_background_bitmap = Bitmap.createScaledBitmap(general_background_bitmap, screen_width, screen_width, true);

                this.time_text_size = (float) this.screen_width / 5;
                this.time_offset_top = (float) this.screen_width / 1.7f;
                this.date_text_size = (float) this.screen_width / 13;
                this.date_offset_top = (float) this.screen_width / 5.1f;
                this.battery_offset_top = (float) this.screen_width / 6;
                this.battery_width = (float) this.screen_width / 10.5f;
                this.battery_height = this.battery_width * 31 / 75;
                this.corner_radius = screen_type.equals("square") ? 15 : screen_width / 2;

                this.battery_bar_paint.setColor(this.color_battery_bar);
                this.battery_bar_paint.setStyle(Paint.Style.FILL);
                this.battery_bar_paint.setAntiAlias(true);

                // Time settings
                this.time_typeface = Typeface.createFromAsset(this.assets, "fonts/Clou_Black.ttf");
                this.time_paint.setTypeface(this.time_typeface);
                this.time_paint.setTextSize(this.time_text_size);
                this.time_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                this.time_paint.setColor(this.color_text);
                this.time_paint.setTextAlign(Paint.Align.CENTER);

                // Date settings
                this.date_typeface = Typeface.createFromAsset(this.assets, "fonts/Clou_Black.ttf");
                this.date_paint.setTypeface(this.date_typeface);
                this.date_paint.setTextSize(this.date_text_size);
                this.date_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                this.date_paint.setColor(this.color_text);
                this.date_paint.setTextAlign(Paint.Align.RIGHT);
            }

            // General part: time and date
            this.now = System.currentTimeMillis();
            this.general_calendar = Calendar.getInstance();
            this.general_calendar.setTimeInMillis(this.now);
            // The background is drawn first so the text and battery land on top of it.
            canvas.drawBitmap(this.general_background_bitmap, 0, 0, this.general_background_paint);

            // Time

            // Hours
            if (isConfigVar("time_format", "twentyfour_hour_format")) {
                hourString = String.valueOf(this.general_calendar.get(Calendar.HOUR_OF_DAY));
            } else {
                // Calendar.HOUR runs 0 to 11, so midnight and noon show as 12.
                int hour = this.general_calendar.get(Calendar.HOUR);
                if (hour == 0) {
                    hourString = String.valueOf(12);
                } else {
                    hourString = String.valueOf(hour);
                }
            }
            // Print two-digit hours format if needed
            if (isConfigVar("time_format", "two_digits_hour_format")) {
                // Parses back the string just built so both hour modes share the padding, e.g. 9
                // becomes 09.
                hourString = formatTwoDigitNumber(Integer.parseInt(hourString));
            }
            // minutes
            minuteString = formatTwoDigitNumber(this.general_calendar.get(Calendar.MINUTE));

            // Draw time
            canvas.drawText(hourString + ":" + minuteString, this.screen_width / 2, this.time_offset_top, this.time_paint);

            // Date
            int week_day = this.general_calendar.get(Calendar.DAY_OF_WEEK) - 2;
            week_day = (week_day < 0) ? 6 : week_day;

            String current_date = "";
            if (isConfigVar("date_format", "weekday_instead_date_and_month")) {
                current_date += res.getStringArray(res.getIdentifier("days_names_short", "array", pn))[week_day] + " ";

                // Print no zero-date if needed
                current_date += (isConfigVar("date_format", "no_zero_day_format"))
                        ? this.general_calendar.get(Calendar.DAY_OF_MONTH) :
                        formatTwoDigitNumber(this.general_calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                current_date += (isConfigVar("date_format", "no_zero_day_format"))
                        ? this.general_calendar.get(Calendar.DAY_OF_MONTH) :
                        formatTwoDigitNumber(this.general_calendar.get(Calendar.DAY_OF_MONTH));

                // Calendar.MONTH is zero-based, so January indexes entry 0 of months_names_short.
                current_date += " " + res.getStringArray(res.getIdentifier("months_names_short", "array", pn))[this.general_calendar.get(Calendar.MONTH)];
            }

            // With right alignment the date ends width/15 right of centre, e.g. at 170 for a width
            // of 300.
            canvas.drawText(current_date.toUpperCase(), (this.screen_width / 15.0f) + this.screen_width / 2, this.date_offset_top, this.date_paint);

            // Widgets
            // Battery
            if (isConfigVar("widgets", "show_battery")) {

                // Battery Bitmap
                canvas.drawBitmap(battery_bitmap, this.screen_width / 2 - battery_icon_width / 2 + this.screen_width / 6.5f, this.battery_offset_top - battery_icon_height / 2 + 1, this.battery_bitmap_paint);

                // Battery Base
                this.battery_base.set(this.screen_width / 2 - battery_width / 2, this.battery_offset_top - battery_height / 2, this.screen_width / 2 + battery_width / 2, this.battery_offset_top + battery_height / 2);

                // Battery Bar
                float battery_bar_left = this.screen_width / 2 - battery_icon_width / 2 + this.screen_width / 6.5f + this.screen_width / 80;
                float battery_bar_top = this.battery_offset_top - battery_icon_height / 2 + 1 + this.screen_width / 80;
                float battery_bar_width = battery_percentage * (battery_icon_width - this.screen_width / 70 * 2) / 100;
                float battery_bar_height = battery_icon_height - this.screen_width / 80 * 2;
                canvas.drawRect(battery_bar_left, battery_bar_top, battery_bar_left + battery_bar_width, battery_bar_top + battery_bar_height, this.battery_bar_paint);
            }

            // Schedules the next frame so the clock keeps ticking; it sits inside the null check,
            // so no redraw is scheduled while the inner screen is absent.
            postInvalidateDelayed(500);
        }
        super.onDraw(canvas);
    }

    private static String formatTwoDigitNumber (int num) {
        // Pads to two digits: 9 gives 09, 12 stays 12.
        return String.format("%02d", num);
    }

    private boolean isConfigVar(String section, String key) {
        // Keys follow section__key; a missing key reads as false.
        return this.prefs.getBoolean(section + "__" + key, false);
    }

    private String getDayOfMonthSuffix(int n) {
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    /**
     * Loads what does not depend on the measured width: the battery icon, colours and the unscaled
     * background for the current screen_type.
     */
    private void setVars() {
        // Battery settings
        this.battery_base = new RectF();
        this.bitmap_options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the icon
        // size is known before the real decode.
        this.bitmap_options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery, this.bitmap_options);
        this.battery_icon_width = (float) dpToPx(this.bitmap_options.outWidth) / 2.2f;
        this.battery_icon_height = (float) dpToPx(this.bitmap_options.outHeight) / 2.2f;

        this.battery_bitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.res, R.drawable.ic_battery),
                (int)this.battery_icon_width,
                (int)this.battery_icon_height,
                false);

        this.color_battery_bar = res.getColor(R.color.battery_bar);
        this.color_text = res.getColor(R.color.text);
        this.color_screen_background = res.getColor(R.color.screen_background);
        this.general_background_paint.setColor(this.color_screen_background);

        this.general_background_bitmap = BitmapFactory.decodeResource(this.res, res.getIdentifier("bg_" + this.screen_type, "drawable", this.pn));

    }

    public int dpToPx(int dp) {
        // Scales by horizontal dpi over the 160 dpi baseline; at an xdpi of 320 a value of 10
        // becomes 20.
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int pxToDp(int px) {
        return Math.round(px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
