/*
 * Shows one slide image. onCreate caches resources and the package name from the host activity,
 * and onCreateView reads the position argument, looks up the drawable named
 * Activity__General.slides[position] and sets it on the slide ImageView. The arguments bundle must
 * be set, a missing position reads as 0, and the position must fall within the slides array.
 */
package bb.fwf.clodo;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class Fragment__ImageView extends Fragment {
    private Resources res;
    private String pn;
    private Bundle fragment_arguments;
    private int position;
    private ImageView slide_container;
    private Activity activity;
    public static ProgressBar progress;
    private Drawable slide_drawable;
    private int slide_identifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.res = this.activity.getResources();
        this.pn = this.activity.getPackageName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment__slide, container, false);

        fragment_arguments = getArguments();
        position = fragment_arguments.getInt("position");

        this.slide_container = (ImageView) root_view.findViewById(R.id.slide_container);
        // Resolves the slide name to a drawable id at runtime, so each name must match a drawable
        // resource in this package.
        this.slide_identifier = this.res.getIdentifier(Activity__General.slides[position], "drawable", pn);

        // From Lollipop the theme-aware getDrawable is used; older versions fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.slide_drawable = res.getDrawable(slide_identifier, activity.getTheme());
        } else {
            this.slide_drawable = res.getDrawable(slide_identifier);// deprecated
        }
        this.slide_container.setImageDrawable(this.slide_drawable);

        return root_view;
    }
}
