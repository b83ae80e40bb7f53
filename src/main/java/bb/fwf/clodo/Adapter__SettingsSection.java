/*
 * Binds settings sections to list rows. Each row shows the section's title string and, when the
 * section has stored preferences, a short preview of what they produce. getView resolves the
 * resources and package name into static fields and inflates the row, then the static
 * getCommonView fills it, so getCommonView depends on getView having run first. The preview is
 * built by scanning the default shared preferences for keys that start with the section name
 * followed by two underscores.
 */
package bb.fwf.clodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class Adapter__SettingsSection extends ArrayAdapter<ListItem__SettingsSection>{
    /**
     * Static, like sections, res and pn, so the static getCommonView can read it; every new
     * adapter overwrites it for all instances.
     */
    private static Context context;
    private LayoutInflater inflater;
    private static ArrayList<ListItem__SettingsSection> sections;
    private String module;
    private static Resources res;
    private static String pn;

    public Adapter__SettingsSection(Context context, ArrayList<ListItem__SettingsSection> section_list) {
        super(context, context.getResources().getIdentifier("listitem__settingssection", "layout", context.getPackageName()), section_list);

        this.context = context;
        sections = section_list;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override public int getCount() { return sections.size(); }
    @Override public ListItem__SettingsSection getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stored statically on each row request because getCommonView reads res and pn instead of
        // taking them as arguments.
        res = this.context.getResources();
        pn = this.context.getPackageName();
        // A fresh row is inflated for every position; convertView is not reused.
        View root_view = inflater.inflate(res.getIdentifier("listitem__settings_section", "layout", pn), parent, false);
        return getCommonView(position, root_view, sections.get(position));
    }

    // Fills a section row with its name and a sample of the section's current preferences
    public static View getCommonView(final Integer position, final View root_view, final ListItem__SettingsSection section) {

        TextView section_name = (TextView) root_view.findViewById(R.id.section_name);
        TextView section_value = (TextView) root_view.findViewById(R.id.section_value);

        String section_name_str = section.getSectionParam("name");

        // The title comes from a string resource named after the section, e.g. a section named
        // theme looks up section__theme.
        section_name.setText(res.getIdentifier("section__" + section_name_str, "string", pn));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String pref_result = "";
        ArrayList<String> pref_result_array = new ArrayList<>();
        Map<String,?> prefs_map = prefs.getAll();

        // pref_result is rebuilt from the whole map for each matching key, so the outcome depends
        // only on whether the section has at least one key, not on which one.
        for (Map.Entry<String, ?> entry : prefs_map.entrySet()) {
            // time_format__two_digits_hour_format splits into time_format and
            // two_digits_hour_format; a key without the separator gives one part and is skipped.
            String[] key_array = entry.getKey().split("__");
            if (key_array.length > 1 && key_array[0].equals(section_name_str)) {
                String sn_pre = section_name_str + "__";

                if (section_name_str.equals("time_format")) {
                    // A time_format key that was never stored reads as off.
                    pref_result =
                                    (Boolean.TRUE.equals(prefs_map.get(sn_pre + "two_digits_hour_format")) ? "09:00" : "9:00") +
                                            (Boolean.TRUE.equals(prefs_map.get(sn_pre + "twentyfour_hour_format")) ? "" : " AM");
                }
                // The weekday preview wins when its switch is on; otherwise the day-month-year
                // preview needs all three keys, and without them pref_result keeps its earlier
                // value. Example: no_zero_day_format true, short_month_format false, show_year
                // true gives 8 MARCH 2016.
                if (section_name_str.equals("date_format")) {

                    if (prefs_map.containsKey(sn_pre + "weekday_instead_date_and_month")  &&
                            (boolean)prefs_map.get(sn_pre + "weekday_instead_date_and_month")) {
                        pref_result = "Friday";
                    } else if (
                            prefs_map.containsKey(sn_pre + "no_zero_day_format") &&
                            prefs_map.containsKey(sn_pre + "short_month_format") &&
                            prefs_map.containsKey(sn_pre + "show_year") ){
                        pref_result =
                                ((boolean)prefs_map.get(sn_pre + "no_zero_day_format") ? "8" : "08") +
                                        ((boolean)prefs_map.get(sn_pre + "short_month_format") ? " MAR" : " MARCH") +
                                        ((boolean)prefs_map.get(sn_pre + "show_year") ? " 2016" : "");
                    }
                }

                if (section_name_str.equals("widgets")) {
                    pref_result = "Battery: " +
                                ((Boolean) prefs_map.get(sn_pre + "show_battery") ? "show" : "hide");
                }
                if (section_name_str.equals("theme")) {
                    // The labels and values arrays are matched by index: the stored
                    // background_image value is found among the values and the label at the same
                    // index is shown, and a value not in the array falls back to the first label.
                    String[] ls = res.getStringArray(R.array.theme__background_image__labels);
                    String[] vs = res.getStringArray(R.array.theme__background_image__values);

                    pref_result = "Background image: " +
                            ls[Arrays.asList(vs).indexOf(prefs_map.get(sn_pre + "background_image")) < 0 ?
                            0 :
                            Arrays.asList(vs).indexOf(prefs_map.get(sn_pre + "background_image"))];
                }
            }
        }
        // With an empty preview the value view keeps whatever visibility the inflated layout gives
        // it.
        if (!pref_result.equals("")) {
            section_value.setVisibility(View.VISIBLE);
            section_value.setText(pref_result);
        }

        return root_view;
    }

}
