/*
 * Holds a section's string parameters; getSectionParam returns null for a key absent from the map.
 */
package bb.fwf.clodo;

import java.util.HashMap;

public class ListItem__SettingsSection {
    HashMap<String, String> section_params;

    public ListItem__SettingsSection(HashMap<String, String> section_params) {
        this.section_params = section_params;
    }

    public String getSectionParam(String key) {
        return section_params.get(key);
    }
}
