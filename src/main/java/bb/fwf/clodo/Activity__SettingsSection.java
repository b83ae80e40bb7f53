/*
 * Shows one settings section as a preference screen, loaded from an XML resource chosen by the
 * section name in the intent, and sends each changed preference to the paired wearable as a
 * message. A shared-preferences listener turns changed switch and list values into strings and
 * passes them to sendConfigUpdateMessage. That method packs the key and value into a DataMap and
 * sends it to the peer id copied from Activity__General. The client connects in onCreate and
 * onStart and disconnects in onStop; onConnected then requests the peer's config data item, or
 * shows a dialog when no peer is known. A popup menu switches between a round and a square preview
 * and stores the choice under screen_type.
 */
package bb.fwf.clodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

public class Activity__SettingsSection extends PreferenceActivity implements
    ResultCallback<DataApi.DataItemResult>,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = "DigitalWatchFaceConfig";
  private GoogleApiClient mGoogleApiClient;
  private String extra_peer_id;
  private Button goto_back;
  private Button show_menu;
  private Activity activity;

  /**
   * The same path is used for the data item URI queried in onConnected and as the message path in
   * sendConfigUpdateMessage.
   */
  private static final String PATH_WITH_FEATURE = "/watch_face_config/Digital";


  /**
   * Static, and set from the intent's name extra on every onCreate.
   */
  public static String settings_section_name;
  private Resources res;
  private static String pn;
  private static SharedPreferences prefs;

  private FrameLayout preview_circle;
  private FrameLayout preview_square;
  /**
   * Either circle or square; it defaults to circle when nothing is stored.
   */
  public static String screen_type;
  

  @Override
  protected void onStart() {
    super.onStart();
    // Connects each time the activity becomes visible; onStop disconnects, so onConnected runs
    // again after the user returns.
    mGoogleApiClient.connect();
  }

  @Override
  protected void onStop() {
    // The null and isConnected checks keep onStop from disconnecting a client that is not
    // connected.
    if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
      mGoogleApiClient.disconnect();
    }
    super.onStop();
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    if (extra_peer_id != null) {
      // Builds a wear-scheme URI with the peer id as its authority, which addresses that node's
      // config data item at PATH_WITH_FEATURE.
      Uri uri = new Uri.Builder()
          .scheme("wear")
          .path(PATH_WITH_FEATURE)
          .authority(extra_peer_id)
          .build();
      Wearable.DataApi.getDataItem(mGoogleApiClient, uri)
          .setResultCallback(this);
    } else {
      // With no peer id there is no node to query or send messages to, so the user is told
      // instead.
      displayNoConnectedDeviceDialog();
    }
  }

  /**
   * The fetched data item is not applied to the screen.
   */
  @Override
  public void onResult(DataApi.DataItemResult dataItemResult) {

  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    res = getResources();
    pn = getPackageName();
    settings_section_name = getIntent().getStringExtra("name");
    setContentView(R.layout.activity__settings_section);
    // The section name selects the XML by naming convention: a section named X loads pref__X from
    // the xml resources, and getIdentifier yields 0 when no resource matches.
    addPreferencesFromResource(getResources().getIdentifier("pref__"+settings_section_name, "xml", getPackageName()));

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Kept in a final local so the menu handler below can register it as well.
    final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // forward the changed value to the watch, depending on the preference's simple class name
        if (findPreference(key)!=null) {
          // getClass().toString() gives "class " followed by the fully qualified name; taking the
          // part after the last dot leaves the simple name, so android.preference.ListPreference
          // becomes ListPreference.
          String pref_class = findPreference(key).getClass().toString();
          String pref_class_name = pref_class.substring(pref_class.lastIndexOf(".") + 1);

          if (pref_class_name.equals("Preference__Switch")) {
            // Switch values are sent as the text true or false; the default of true applies only
            // when the key has no stored value.
            String value = String.valueOf(prefs.getBoolean(key, true));
            sendConfigUpdateMessage(key, value);
          }

          // Preferences of any other class are not sent to the watch.
          if (pref_class_name.equals("ListPreference")) {
            String value = prefs.getString(key, "");
            sendConfigUpdateMessage(key, value);
          }
        }
      }
    };
    prefs.registerOnSharedPreferenceChangeListener(prefListener);

    goto_back = (Button)findViewById(R.id.goto_back);
    goto_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    preview_circle = (FrameLayout)findViewById(R.id.preview_circle);
    preview_square = (FrameLayout)findViewById(R.id.preview_square);
    // The stored choice decides which preview frame is visible when the screen opens; the menu
    // below can change it.
    screen_type = prefs.getString("screen_type", "circle");

    if (screen_type.equals("circle")) {
      preview_circle.setVisibility(View.VISIBLE);
      preview_square.setVisibility(View.GONE);
    } else {
      preview_circle.setVisibility(View.GONE);
      preview_square.setVisibility(View.VISIBLE);
    }

    show_menu = (Button)findViewById(R.id.show_menu);
    show_menu.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        PopupMenu m = new PopupMenu(activity, v);
        // Menu entries come from section_menu, and each entry's array index becomes its order, so
        // the first entry selects circle and the second selects square.
        String[] menu_array = res.getStringArray(R.array.section_menu);
        for (int i=0; i<menu_array.length; i++) {
          m.getMenu().add(0, 0, i, res.getString(res.getIdentifier("action__"+menu_array[i], "string", pn)));
        }
        m.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          public boolean onMenuItemClick(MenuItem item) {
            prefs.registerOnSharedPreferenceChangeListener(prefListener);
            switch (item.getOrder()) {
              case 0:
                screen_type = "circle";
                preview_circle.setVisibility(View.VISIBLE);
                preview_square.setVisibility(View.GONE);
                break;
              case 1:
                screen_type = "square";
                preview_circle.setVisibility(View.GONE);
                preview_square.setVisibility(View.VISIBLE);
                break;
              default:
                break;
            }
            // The value is written even for an unhandled order, in which case the previous choice
            // is kept; commit writes synchronously. The listener above sends it to the watch only
            // if this screen has a preference with that key.
            prefs.edit().putString("screen_type", screen_type).commit();
            return true;
          }
        });
        m.show();
      }
    });


    // Read once at creation, so a peer that Activity__General's background lookup finds later is
    // only picked up on the next onCreate.
    extra_peer_id = Activity__General.extra_peer_id;

    // Connected here as well as in onStart.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Wearable.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
    mGoogleApiClient.connect();



  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
  }
  
  /**
   * The dialog cannot be cancelled, so it closes only through its OK button, whose handler does
   * nothing beyond closing it.
   */
  private void displayNoConnectedDeviceDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    String messageText = res.getString(R.string.no_device_connected);
    String okText = res.getString(R.string.ok);
    builder.setMessage(messageText)
        .setCancelable(false)
        .setPositiveButton(okText,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {  }
            });
    AlertDialog alert = builder.create();
    alert.show();
  }


  private void sendConfigUpdateMessage(String key, String value) {
    // When there is no peer, the change is dropped without notice.
    if (extra_peer_id != null) {
      DataMap config = new DataMap();
      config.putString(key, value);
      // Each message carries a single key/value pair serialized from a DataMap to bytes; the send
      // result is not checked.
      byte[] rawData = config.toByteArray();
      Wearable.MessageApi.sendMessage(mGoogleApiClient, extra_peer_id, PATH_WITH_FEATURE, rawData);

    }
  }

}
