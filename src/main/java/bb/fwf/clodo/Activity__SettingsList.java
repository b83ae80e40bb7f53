/*
 * Lists the settings sections named in a string array and opens Activity__SettingsSection for the
 * one that is tapped. Each array entry becomes a ListItem__SettingsSection built from a name/value
 * map and is stored in sections in array order, so a list position indexes straight into that
 * list. onResume notifies the adapter, so the rows are redrawn when the user returns from a
 * section screen.
 */
package bb.fwf.clodo;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity__SettingsList extends FragmentActivity {
  private Button goto_back;
  private Activity activity;
  private String[] settings_sections;
  private Adapter__SettingsSection adapter_sections;
  private ArrayList<ListItem__SettingsSection> sections = new ArrayList<ListItem__SettingsSection>();
  private HashMap<String,String> section_params;
  private ListView list_sections;
  private Resources res;
  private String pn;

  @Override
  protected void onResume() {
    super.onResume();
    adapter_sections.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity__settings_list);

    activity = this;
    res = getResources();
    pn = getPackageName();
    settings_sections = res.getStringArray(R.array.settings_sections);
    for (int i = 0; i < settings_sections.length; i++) {
      // A new map is created for each section, so the items are not handed the same map instance.
      section_params = new HashMap<String,String>();
      section_params.put("name", settings_sections[i]);
      // Every section gets the same fixed value text; only the name differs.
      section_params.put("value", "Section value");
      sections.add(new ListItem__SettingsSection(section_params));
    }

    adapter_sections = new Adapter__SettingsSection(activity, sections);
    list_sections = (ListView) findViewById(R.id.list_sections);
    list_sections.setAdapter(adapter_sections);

    list_sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        Intent section_activity_intent = new Intent(activity, Activity__SettingsSection.class);
        // Only the section name is passed on; the section screen uses it to choose which
        // preference XML to load.
        section_activity_intent.putExtra("name", sections.get(position).getSectionParam("name"));

        Bundle bundle_animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
        startActivity(section_activity_intent, bundle_animation);

      }
    });

    // Prompts the list to redraw with the items added above.
    adapter_sections.notifyDataSetChanged();

    goto_back = (Button)findViewById(R.id.goto_back);
    goto_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  /**
   * Any exit that goes through finish, including the back button, plays the reverse slide
   * animation instead of the default one.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
  }

}
