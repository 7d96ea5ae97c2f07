/*
 * Shows a map inside a crossfading layout that switches between a full navigation drawer and a
 * slim mini drawer, with a theme chosen from shared preferences. onCreate reads the theme, builds
 * the account header, the drawer and the crossfader, then asks the map fragment for its map.
 * onMapReady stores the map in mMap, and the drawer's zoom and location items act on the map only
 * once that field is set. "Detect Location" sends an asynchronous request through Ion for cities
 * in the visible bounding box at the current zoom and shows the raw response in a toast.
 * "Settings" opens SettingsActivity.
 */
package com.lorrerex.wecast.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrerex.wecast.R;
import com.lorrerex.wecast.controller.MainController;
import com.lorrerex.wecast.utils.CrossfadeWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mikepenz.crossfader.Crossfader;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.mikepenz.materialize.util.UIUtils;

/**
 * Implementing OnMapReadyCallback lets the last step of onCreate pass this activity to
 * getMapAsync, so onMapReady receives the map later.
 */
public class WeatherMapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Stays null until onMapReady runs, so every drawer handler that touches the map first checks
     * it against null.
     */
    private GoogleMap mMap;
    private AccountHeader headerResult = null;
    /**
     * Built with buildView rather than attached to the activity, because its slider view is placed
     * inside the crossfader as the wide panel.
     */
    private Drawer result = null;
    /**
     * Comes from the full drawer's generated mini drawer and is built as the crossfader's narrow
     * panel.
     */
    private MiniDrawer miniResult = null;
    private Crossfader crossFader;
    MainController ctrl;
    /**
     * Style resource id returned by getTheme, kept so isDarkTheme can be computed from it.
     */
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //deal with theme selections
        PreferenceManager.setDefaultValues(this, R.xml.prefs, false);
        // If no theme was saved, the default "fresh" is used, and getTheme maps it, like any
        // unrecognised value, to the plain AppTheme_NoActionBar.
        String themePref = PreferenceManager.
                getDefaultSharedPreferences(this).getString("theme", "fresh");
        // The theme is applied before super.onCreate and setContentView so the inflated views and
        // the toolbar pick up its attributes.
        theme = getTheme(themePref);
        setTheme(theme);
        // Only the two dark style variants count as dark, and they change the toolbar's popup
        // theme below.
        boolean isDarkTheme = (theme == R.style.AppTheme_NoActionBar_Dark
                || theme == R.style.AppTheme_NoActionBar_Classic_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_maps);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Under a dark theme the toolbar overflow popup gets a dark overlay so its menu matches
        // the rest of the screen.
        if (isDarkTheme) {
            toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay_Dark);
        }
        // Create a few sample profile
        final IProfile profile = new ProfileDrawerItem().withName("Alex Sample").withEmail("alex.sample@mail.example").withIcon(R.drawable.common_google_signin_btn_icon_dark_normal);
        final IProfile profile2 = new ProfileDrawerItem().withName("Sam Example").withEmail("sam.example@mail.example").withIcon(R.drawable.common_google_signin_btn_icon_dark_normal_background);
        final IProfile profile3 = new ProfileDrawerItem().withName("Jamie Demo").withEmail("jamie.demo@mail.example").withIcon(R.drawable.common_google_signin_btn_icon_dark_normal);
        final IProfile profile4 = new ProfileDrawerItem().withName("Mr. X").withEmail("user.four@mail.example").withIcon(R.drawable.common_google_signin_btn_icon_dark);
        final IProfile profile5 = new ProfileDrawerItem().withName("Batman").withEmail("user.five@mail.example").withIcon(R.drawable.common_google_signin_btn_icon_dark);
        // Create the AccountHeader
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(true)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(new ColorDrawable(Color.parseColor("#FDFDFD")))
                .withHeightPx(UIUtils.getActionBarHeight(this))
                .withAccountHeader(R.layout.material_drawer_compact_persistent_header)
                .withTextColor(Color.BLACK)
                .addProfiles(
                        profile,
                        profile2,
                        profile3,
                        profile4,
                        profile5
                )
                .withSavedInstance(savedInstanceState)
                .build();

        //Create the drawer
        result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Home").withIcon(FontAwesome.Icon.faw_home).withIdentifier(1).withIconColor(getResources().getColor(R.color.primary)).withSelectable(false),
                        new SectionDrawerItem().withName("Map Options"),
                        new PrimaryDrawerItem().withName("Detect Location").withIcon(FontAwesome.Icon.faw_location_arrow).withIconColor(getResources().getColor(R.color.primary)).withSelectable(false),
                        new PrimaryDrawerItem().withName("Zoom In").withIcon(GoogleMaterial.Icon.gmd_zoom_in).withIconColor(getResources().getColor(R.color.primary)).withSelectable(false),
                        new PrimaryDrawerItem().withName("Zoom Out").withIcon(GoogleMaterial.Icon.gmd_zoom_out).withIconColor(getResources().getColor(R.color.primary)).withSelectable(false),
                        new PrimaryDrawerItem().withName("Refresh").withIcon(FontAwesome.Icon.faw_refresh).withIconColor(getResources().getColor(R.color.primary)).withSelectable(false),
                        new SectionDrawerItem().withName("Application"),
                        new SecondaryDrawerItem().withName("Settings").withIcon(FontAwesome.Icon.faw_cog).withIconColor(getResources().getColor(R.color.primary)).withSelectable(false)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Logs the label of the clicked item and then tests it against each item
                        // name in turn. The tests are separate ifs, so every one is evaluated on
                        // each click.
                        Log.d("Drawer", ((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this));
                        if (((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this) == "Home") {
                            // Add code here
                        }
                        if (((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this) == "Detect Location" && mMap != null) {
                            // Like the zoom items, does nothing until onMapReady has assigned mMap.
                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                            Log.d("bounds", bounds.northeast.toString());
                            Log.d("bounds", bounds.southwest.toString());
                            // The camera zoom is a float and is rounded to the nearest integer for
                            // the query, so 11.6 becomes 12 and 11.4 becomes 11.
                            int zoomLevel = Math.round(mMap.getCameraPosition().zoom);
                            // Query the cities inside the visible map box
                            String url = "http://api.openweathermap.org/data/2.5/box/city"
                                    + "?bbox=" + bounds.northeast.latitude + "," + bounds.northeast.longitude
                                    + "," + bounds.southwest.latitude + "," + bounds.southwest.longitude
                                    + "," + zoomLevel
                                    + "&APPID=YOUR_OPENWEATHERMAP_APPID";
                            final ResponseCallback finalResponseCallback = null;

                            // Ion downloads the response body as a String off the main thread and
                            // delivers it to onCompleted. Either the exception is set or the
                            // result is.
                            Ion.with(getApplicationContext())
                                    .load(url)
                                    .asString()
                                    .setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            // On failure the user sees a short error toast, and
                                            // the exception text goes to the callback when one is
                                            // present.
                                            if (e != null) {
                                                if (finalResponseCallback != null)
                                                    finalResponseCallback.onError(e.toString());
                                                Toast.makeText(getApplicationContext(), "Error loading chat list.", Toast.LENGTH_SHORT).show();
                                            }else{
                                                if(finalResponseCallback != null) {
                                                    finalResponseCallback.onSuccess(result);
                                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                                    Log.d("Result qwasdasda", result);
                                                }
                                                // On success the raw response text is shown in a
                                                // toast and written to the debug log.
                                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                                Log.d("Result qwasdasda", result);
                                            }
                                        }
                                    });
                        }
                        if (((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this) == "Zoom In" && mMap != null) {
                            // Animates the camera one zoom level closer. The mMap check makes the
                            // click a no-op before the map is ready.
                            mMap.animateCamera(CameraUpdateFactory.zoomIn());
                        }
                        if (((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this) == "Zoom Out" && mMap != null) {
                            // Animates the camera one zoom level farther out, under the same
                            // readiness check as Zoom In.
                            mMap.animateCamera(CameraUpdateFactory.zoomOut());
                        }
                        if (((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this) == "Refresh") {
                            // Add code here
                        }
                        if (((Nameable)drawerItem).getName().getText(WeatherMapsActivity.this) == "Settings") {
                            // Opens SettingsActivity. The theme preference is read in onCreate, so
                            // a change made there shows here only when this activity is created
                            // again.
                            startActivity(new Intent(WeatherMapsActivity.this, SettingsActivity.class));
                        }
                        // Returning false leaves the click unconsumed, so the drawer library
                        // applies its default behaviour after these handlers.
                        return false;
                    }
                })
                .withGenerateMiniDrawer(true)
                .withSavedInstance(savedInstanceState)
                .buildView();

        //the crossfader library can only be used because the drawer is created with .withGenerateMiniDrawer(true)
        miniResult = result.getMiniDrawer().withIncludeSecondaryDrawerItems(true);

        //widths of the full drawer and of the MiniDrawer
        int firstWidth = (int) com.mikepenz.crossfader.util.UIUtils.convertDpToPixel(300, this);
        int secondWidth = (int) com.mikepenz.crossfader.util.UIUtils.convertDpToPixel(72, this);

        //define the crossfader to be used with the miniDrawer. This is required to be able to automatically toggle open / close
        crossFader = new Crossfader<>()
                .withContent(findViewById(R.id.crossfade_content))
                .withFirst(result.getSlider(), firstWidth)
                .withSecond(miniResult.build(this), secondWidth)
                .withSavedInstance(savedInstanceState)
                .build();

        //let the MiniDrawer toggle the crossfader
        miniResult.withCrossFader(new CrossfadeWrapper(crossFader));

        //add the crossfading functionality to the toggle in the header
        ImageView toggle = headerResult.getView().findViewById(R.id.material_drawer_account_header_toggle);
        toggle.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_chevron_left).sizeDp(16).color(Color.BLACK));
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between the wide and the narrow panel.
                crossFader.crossFade();
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map fragment comes from the activity_weather_maps layout. The map arrives later
        // through onMapReady, so mMap cannot be used during onCreate.
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * In this case, we just add a marker near Sydney, Australia.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map here is what enables the Detect Location and zoom drawer items.
        mMap = googleMap;

        // Add a marker in Sydney, Australia, and move the camera.
        LatLng sydney = new LatLng(-34, 151);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        // moveCamera jumps to the position without animation, unlike the animateCamera calls in
        // the drawer handlers.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
        // Add camera movement listener
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Reads the region visible after each camera change, the same bounds the Detect
                // Location query uses.
                LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            }
        });
    }

    /**
     * Maps the stored theme preference to a style resource: "classic", "dark" and "classicdark"
     * get their own styles, and every other value falls to the default style.
     */
    private int getTheme(String themePref) {
        int theme;
        switch (themePref) {
            case "classic":
                theme = R.style.AppTheme_NoActionBar_Classic;
                break;
            case "dark":
                theme = R.style.AppTheme_NoActionBar_Dark;
                break;
            case "classicdark":
                theme = R.style.AppTheme_NoActionBar_Classic_Dark;
                break;
            default:
                theme = R.style.AppTheme_NoActionBar;
        }
        return theme;
    }

    /**
     * Typed to take LatLngBounds as input, report Integer progress and produce a Long result.
     */
    public class getWeatherForecast extends AsyncTask<LatLngBounds, Integer, Long> {

        @Override
        protected Long doInBackground(LatLngBounds... bounds) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Receives the request outcome: onSuccess gets the response body string, and onError gets the
     * exception's text.
     */
    public interface ResponseCallback{
        void onSuccess(String result);
        void onError(String error);
    }
}
