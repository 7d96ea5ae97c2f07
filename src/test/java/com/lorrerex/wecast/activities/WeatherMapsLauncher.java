/*
 * Drives the map screen under Robolectric, both as a helper for WeatherMapsActivityTest and as an
 * interactive loop reading commands from standard input. open() builds the activity, asks the map
 * fragment for its map and idles the main looper so that the posted callback fills the map field;
 * the other helpers rely on that activity and map. Rows are found by name: rows() lists the names
 * in whichever drawer is shown, click(String) turns a name into a position, and clickRow scrolls
 * there, finds the row's view holder and clicks it, idling after each click. The number of toasts
 * is taken before an action so that waitForToast can poll for one more.
 */
package com.lorrerex.wecast.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.koushikdutta.ion.Ion;
import com.lorrerex.wecast.R;
import com.mikepenz.fastadapter.AbstractAdapter;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.ContainerDrawerItem;
import com.mikepenz.materialdrawer.model.MiniDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import openweathermap.BoxCityServer;

/** Starts the weather stand-in and the map screen, then takes commands, one a line, from standard input. */
@RunWith(RobolectricTestRunner.class)
public class WeatherMapsLauncher {
    WeatherMapsActivity activity;
    /**
     * Set by the getMapAsync callback, which only runs once open() idles the main looper.
     */
    GoogleMap map;
    /**
     * The preferences screen last started from this screen, or null after open(); the theme
     * command needs it.
     */
    SettingsActivity settings;

    public static void main(String[] args) {
        // Runs run() through JUnit so Robolectric's runner sets up the Android environment; the
        // exit status is 0 even when a failure was printed.
        JUnitCore.runClasses(WeatherMapsLauncher.class).getFailures().forEach(System.out::println);
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        BoxCityServer server = new BoxCityServer();
        // Proxies requests of Ion's default instance through the loopback server, so the screen's
        // weather requests reach BoxCityServer.
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", server.getPort());
        ShadowLog.stream = System.out;
        open();
        print();
        // Loops until input ends, printing the screen state after every command, whichever branch
        // it took.
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); print()) {
            String line = in.nextLine();
            // Taken before the command so that a Detect Location toast can be told apart from
            // earlier ones.
            int toasts = toastCount();
            boolean done = true;
            if (line.equals("toggle")) {
                done = click(R.id.material_drawer_account_header_toggle);
            } else if (line.equals("mini")) {
                // Clicks the profile icon in row 0 only while the mini drawer shows; otherwise the
                // command is reported as not on the screen.
                done = !fullDrawerShows() && clickRow(0);
            } else if (line.equals("restart")) {
                open();
            } else if (line.startsWith("theme ") && settings != null) {
                pickTheme(settings, line.substring(6));
            } else if (!click(line)) {
                // the row may lie behind the profile list, or the profile behind the drawer items
                done = fullDrawerShows() && clickHeader() && click(line);
            }
            SettingsActivity started = startedSettings();
            // Keeps the previous preferences screen when the command started none, so later theme
            // commands still reach it.
            settings = started == null ? settings : started;
            // Only Detect Location waits for a toast, for at most about ten seconds.
            System.out.print((done ? "" : "not on the screen: " + line + "\n")
                    + (line.equals("Detect Location") ? "toast: " + waitForToast(toasts) + "\n" : ""));
        }
        server.stop();
    }

    void print() {
        LatLngBounds box = map.getProjection().getVisibleRegion().latLngBounds;
        System.out.println((fullDrawerShows() ? "full drawer " : "mini drawer ") + rows() + "\nprofile " + currentProfile()
                + "\n" + map.getMarkers().get(0).title + "\ncamera " + map.getCameraPosition().target + " zoom "
                + map.getCameraPosition().zoom + ", box " + box.southwest + " to " + box.northeast + "\ntheme "
                + activity.getResources().getResourceEntryName(activity.theme) + (settings == null ? ""
                : ", preferences screen open on " + ((ListPreference) settings.findPreference("theme")).getValue()));
    }

    void open() {
        // setup() runs create, start, postCreate and resume and makes the activity visible, so its
        // views are laid out.
        activity = Robolectric.buildActivity(WeatherMapsActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map = googleMap);
        settings = null;
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as the map callback and work posted by
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int toastCount() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    static String waitForToast(int before) throws InterruptedException {
        // At most 500 rounds 20 ms apart, about ten seconds; the reply is handled off the main
        // thread, so idling alone may not bring the toast. On timeout this still returns the
        // latest toast's text, possibly an earlier one.
        for (int i = 0; toastCount() <= before && i < 500; i++) {
            idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    boolean fullDrawerShows() {
        // isShown is true only when the slider and all its ancestors are visible, so it follows
        // the crossfade's visibility swap.
        return activity.findViewById(R.id.material_drawer_slider_layout).isShown();
    }

    RecyclerView shownDrawer() {
        View slider = activity.findViewById(R.id.material_drawer_slider_layout);
        // With the full slider hidden, the mini list is reached by position, the first child of
        // the slider parent's second child, so a change in that view order breaks this lookup.
        return (RecyclerView) (slider.isShown() ? slider.findViewById(R.id.material_drawer_recycler_view)
                : ((ViewGroup) ((ViewGroup) slider.getParent()).getChildAt(1)).getChildAt(0));
    }

    private static FastAdapter<?> adapter(View drawer) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) drawer).getAdapter();
        // The list's adapter is either the FastAdapter itself or a wrapper that exposes one.
        return adapter instanceof FastAdapter ? (FastAdapter<?>) adapter : ((AbstractAdapter<?>) adapter).getFastAdapter();
    }

    String currentProfile() {
        // The account header is item 0 of the full drawer's list, and it is read even while the
        // mini drawer shows.
        View header = ((ContainerDrawerItem) adapter(activity.findViewById(R.id.material_drawer_recycler_view)).getItem(0)).getView();
        return ((TextView) header.findViewById(R.id.material_drawer_account_header_name)).getText().toString();
    }

    /** a mini item has its full item's name */
    List<String> rows() {
        FastAdapter<?> shown = adapter(shownDrawer());
        FastAdapter<?> full = adapter(activity.findViewById(R.id.material_drawer_recycler_view));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.getItemCount(); i++) {
            IItem item = shown.getItem(i);
            // A mini item is looked up by identifier in the full drawer; -1 means no match, and
            // the item's own name is used instead.
            int inFull = item instanceof MiniDrawerItem ? full.getPosition(item.getIdentifier()) : -1;
            item = inFull < 0 ? item : full.getItem(inFull);
            // An item that is neither Nameable nor IProfile, or that has no name, gives a null
            // entry.
            StringHolder name = item instanceof Nameable ? ((Nameable<?>) item).getName()
                    : item instanceof IProfile ? ((IProfile<?>) item).getName() : null;
            names.add(name == null ? null : name.getText(activity));
        }
        return names;
    }

    boolean clickRow(int position) {
        // Scrolls first so the list binds a view for the row; a missing name gives -1 from
        // indexOf, which scrolls to 0 but finds no row and returns false.
        shownDrawer().scrollToPosition(Math.max(position, 0));
        idle();
        RecyclerView.ViewHolder row = position < 0 ? null : shownDrawer().findViewHolderForAdapterPosition(position);
        return row != null && click(row.itemView);
    }

    boolean click(String name) {
        return clickRow(rows().indexOf(name));
    }

    boolean click(int viewId) {
        View view = activity.findViewById(viewId);
        // A view that exists but is hidden, such as the header toggle while the mini drawer shows,
        // counts as not clicked.
        return view != null && view.isShown() && click(view);
    }

    private static boolean click(View view) {
        view.performClick();
        idle();
        // Always true; the callers' own checks decide whether a click was possible.
        return true;
    }

    /** opens or closes the profile list */
    boolean clickHeader() {
        return click((View) activity.findViewById(R.id.material_drawer_account_header_toggle).getParent());
    }

    /** the preferences screen that the last click started, or null */
    SettingsActivity startedSettings() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call gives
        // null until another activity starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch started activities itself, so the screen is built here from
        // the recorded intent.
        return started == null ? null : Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    /** as a click in the list's dialog does */
    static void pickTheme(SettingsActivity settings, String value) {
        ((ListPreference) settings.findPreference("theme")).setValue(value);
    }
}
