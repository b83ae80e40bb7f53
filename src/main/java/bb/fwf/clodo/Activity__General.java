/*
 * Runs the main screen: a swipeable gallery of slide images with a row of indicator dots, buttons
 * that open store pages, the settings list and a feedback menu, and a background lookup of a
 * paired wearable node. onCreate loads the slide names into the static slides field, which
 * Adapter__ImagePager reads for its page count, and exposes the support FragmentManager through
 * the static fm field. When the launching intent carries no peer id, retrieveDeviceNode connects
 * on a worker thread and stores the first connected node's id in the static extra_peer_id.
 * Activity__SettingsSection reads that id when it is created.
 */
package bb.fwf.clodo;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class Activity__General extends FragmentActivity implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener
{
  private Activity activity;
  private Resources res;
  private String pn;
  /**
   * Static so other classes can reach it; reassigned on every onCreate.
   */
  public static FragmentManager fm;
  /**
   * Drawable resource names, one per page, read from a string array; Adapter__ImagePager sizes the
   * pager by its length.
   */
  public static String[] slides;
  /**
   * Index of the page shown first, and the only indicator dot drawn at full opacity when the row
   * is built.
   */
  private int slider_start = 0;
  private ViewPager slider_pager;
  private Adapter__ImagePager slider_pager_adapter;
  private LinearLayout slider_pult;
  /**
   * Alpha given to the dots of pages that are not selected; the selected dot gets 1.
   */
  private float nonactive_alpha = 0.3f;
  private Drawable pointer_drawable;
  private int slide_identifier;
  private Drawable slide_drawable;
  private Bitmap slide_bitmap;
  private int slide_height;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity__general);
    activity = Activity__General.this;
    res = getResources();
    pn = getPackageName();
    fm = getSupportFragmentManager();

    // Peer id supplied by the launching intent under the wearable watch face extra key; it is null
    // when the activity is opened without that extra, which triggers the node lookup below.
    extra_peer_id = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

    // Built but not connected here; retrieveDeviceNode connects it on its own thread.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Wearable.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this).build();

    if (extra_peer_id==null) {
      retrieveDeviceNode();
    }

    slides = res.getStringArray(R.array.slides_names);

    slider_pager_adapter = new Adapter__ImagePager(Activity__General.this, fm);
    slider_pager = (ViewPager)findViewById(R.id.slider_pager);
    slider_pager.setPageTransformer(true, new ViewPager__DepthTransformer());
    slider_pager.setAdapter(slider_pager_adapter);
    // The off-screen limit equals the slide count, so every page stays alive once created; with 5
    // slides the limit is 5 and no page is torn down while swiping.
    slider_pager.setOffscreenPageLimit(slides.length);
    slider_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {}
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        // Sets the dot whose index matches the selected page to full opacity and dims the rest;
        // this relies on slider_pult having one child per slide, in page order.
        public void onPageSelected(int position) {
          for(int i=0;i<slides.length;i++) {
            slider_pult.getChildAt(i).setAlpha(i==position?1f:nonactive_alpha);
          }
        }
    });
    slider_pager.setCurrentItem(slider_start);


    slider_pult = (LinearLayout)findViewById(R.id.slider_pult);
    // Adds one pointer ImageView per slide, appended in order, so child i of slider_pult stands
    // for page i.
    for (int i = 0; i < slides.length; i++) {
      ImageView iv = new ImageView(this);

      // The themed getDrawable overload exists from API 21 (Lollipop); older versions use the
      // one-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        pointer_drawable = res.getDrawable(R.drawable.ic_pointer, getTheme());
      } else {
        pointer_drawable = res.getDrawable(R.drawable.ic_pointer);
      }

      iv.setImageDrawable(pointer_drawable);
      if (i!=slider_start) {
        iv.setAlpha(nonactive_alpha);
      }
      slider_pult.addView(iv);

      // The layout params are read after addView because the LinearLayout creates them when the
      // view is added; 3-pixel side margins then space the dots apart.
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slider_pult.getChildAt(i).getLayoutParams();
      lp.setMargins(3, 0, 3, 0);
      slider_pult.getChildAt(i).setLayoutParams(lp);

    }

    // Resolves the first slide name to a drawable id by name; getIdentifier returns 0 when no
    // drawable has that name.
    slide_identifier = res.getIdentifier(slides[0], "drawable", pn);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      slide_drawable = res.getDrawable(slide_identifier, getTheme());
    } else {
      slide_drawable = res.getDrawable(slide_identifier);
    }

    // The cast expects the first slide to be a bitmap resource; its pixel height is then used to
    // size the pager.
    slide_bitmap = ((BitmapDrawable)slide_drawable).getBitmap();

    // the pager is as tall as the first slide image
    slide_height = slide_bitmap.getHeight();
    slider_pager.getLayoutParams().height = slide_height;

    goto_fwf = (Button)findViewById(R.id.goto_fwf);
    // Opens the store details page of another package through an ACTION_VIEW intent on a
    // market-scheme URI.
    goto_fwf.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String url = "market://details?id=bb.fwf.market";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
      }
    });

    goto_rate = (Button)findViewById(R.id.goto_rate);
    // Same pattern as above, but it opens this app's own store page so the user can rate it.
    goto_rate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String url = "market://details?id=bb.fwf.clodo";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
      }
    });

    // Opens a store search for the publisher's listings instead of a single package.
    goto_more = (Button)findViewById(R.id.goto_more);
    goto_more.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String url = "market://search?q=pub:FabulousWatchFaces";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
      }
    });


    goto_settings = (Button)findViewById(R.id.goto_settings);
    goto_settings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent settings_activity_intent = new Intent(activity, Activity__SettingsList.class);
        // Custom enter and exit animations slide the settings list in;
        // Activity__SettingsList.finish plays the matching reverse pair.
        Bundle bundle_animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
        startActivity(settings_activity_intent, bundle_animation);

      }
    });


    show_menu = (Button)findViewById(R.id.show_menu);
    show_menu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup is rebuilt on every click. Each general_menu entry names a string resource
        // prefixed with action__, and the entry's array index becomes the item's order, which the
        // click handler switches on.
        PopupMenu m = new PopupMenu(activity, v);
        String[] menu_array = res.getStringArray(R.array.general_menu);
        for (int i=0; i<menu_array.length; i++) {
          m.getMenu().add(0, 0, i, res.getString(res.getIdentifier("action__" + menu_array[i], "string", pn)));
        }
        m.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          public boolean onMenuItemClick(MenuItem item) {
            // Order 0, the first array entry, opens a chooser for a plain-text send intent filled
            // with a feedback address, subject and body; any other order does nothing.
            switch (item.getOrder()) {

              case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "From FWF app");
                intent.putExtra(Intent.EXTRA_TEXT, "HI!");
                startActivity(Intent.createChooser(intent, "Send Email"));
                break;

              default:
                break;
            }
            // Returns true so the click counts as handled, whichever item was chosen.
            return true;
          }
        });
        m.show();
      }
    });

  }

  /**
   * Static so Activity__SettingsSection can read the peer found here. It stays null until an
   * intent supplies it or the background lookup finds a node.
   */
  public static String extra_peer_id;
  private GoogleApiClient mGoogleApiClient;

  // Looks up the first connected wearable node in the background and uses it as the peer
  private void retrieveDeviceNode() {
    // Copied into a final local so the worker thread can use it; blockingConnect must not run on
    // the main thread, which is why a separate thread is used.
    final GoogleApiClient client = mGoogleApiClient;
    new Thread(new Runnable() {
      @Override
      public void run() {
        client.blockingConnect();
        NodeApi.GetConnectedNodesResult result =
            Wearable.NodeApi.getConnectedNodes(client).await();
        List<Node> nodes = result.getNodes();
        // With no connected nodes, extra_peer_id keeps its previous value; with several nodes, the
        // first one in the returned list is used.
        if (nodes.size() > 0) {
          extra_peer_id = nodes.get(0).getId();
        }
        // The client is connected only for the length of this lookup.
        client.disconnect();
      }
    }).start();
  }

  /**
   * These connection callbacks are registered when the client is built but do nothing; the
   * connection is driven synchronously in retrieveDeviceNode.
   */
  @Override
  public void onConnected(Bundle bundle) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  private Button goto_rate;
  private Button goto_fwf;
  private Button goto_more;
  private Button goto_settings;
  private Button show_menu;
}
