/*
 * Switch preference whose row shows a custom Switch. On each bind the switch is set from the
 * stored boolean, and a change flips it, writes the new state with commit and returns false so
 * SwitchPreference does not apply the change itself.
 */
package bb.fwf.clodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class Preference__Switch extends SwitchPreference {

    SwitchPreference switch_preference;
    Switch custom_switch;
    SharedPreferences default_shared_preferences;

    public Preference__Switch(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View rootView) {
        super.onBindView(rootView);

        switch_preference = this;
        default_shared_preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        custom_switch = (Switch) rootView.findViewById(R.id.custom_switch);
        custom_switch.setChecked(default_shared_preferences.getBoolean(switch_preference.getKey(), false));

        switch_preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is ignored; the stored value is the switch's flipped state, and the
                // commit notifies shared-preference listeners such as the one CustomImageView
                // registers.
                custom_switch.setChecked(!custom_switch.isChecked());
                default_shared_preferences.edit().putBoolean(switch_preference.getKey(), custom_switch.isChecked()).commit();
                return false;
            }
        });
    }
}
