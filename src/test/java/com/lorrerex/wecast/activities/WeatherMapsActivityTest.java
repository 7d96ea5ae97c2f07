/*
 * Robolectric tests of the map screen, driven through a WeatherMapsLauncher that builds the
 * activity, captures its GoogleMap and finds or clicks drawer rows by their names. A fresh screen
 * is opened before each test, so no test sees another's clicks. Tests that need weather data start
 * a BoxCityServer on loopback and set it as the HTTP proxy of Ion's default instance. Theme tests
 * write the stored preference first and then reopen the screen, so the new activity reads it.
 */
package com.lorrerex.wecast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;

import com.koushikdutta.ion.Ion;
import com.lorrerex.wecast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import openweathermap.BoxCityServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherMapsActivityTest {
    private final WeatherMapsLauncher screen = new WeatherMapsLauncher();

    @Before
    public void open() {
        screen.open();
    }

    @Test
    public void opensTheMapScreen() {
        // The null first entry is the mini drawer's profile icon row, to which rows() can give no
        // name.
        assertEquals(Arrays.asList(null, "Home", "Detect Location", "Zoom In", "Zoom Out", "Refresh", "Settings"),
                screen.rows());
        assertEquals("Marker in Sydney", screen.map.getMarkers().get(0).title);
        assertEquals(-34, screen.map.getCameraPosition().target.latitude, 0);
        assertEquals(151, screen.map.getCameraPosition().target.longitude, 0);
        assertEquals("Alex Sample", screen.currentProfile());
    }

    @Test
    public void zoomsInAndOutAroundTheTarget() {
        screen.click("Zoom In");
        // The camera starts at zoom 2, so one zoom in gives 3 and one zoom out returns to 2.
        assertEquals(3, screen.map.getCameraPosition().zoom, 0);
        screen.click("Zoom Out");
        assertEquals(2, screen.map.getCameraPosition().zoom, 0);
        screen.activity = Robolectric.buildActivity(WeatherMapsActivity.class).create().get();
        // A created-only activity has had no layout pass, so the list is laid out by hand to give
        // getChildAt row views; the test passes as long as the clicks below throw nothing.
        screen.shownDrawer().layout(0, 0, 72, 900);
        screen.shownDrawer().getChildAt(2).performClick(); // Detect Location before the map is ready
        screen.shownDrawer().getChildAt(3).performClick(); // and Zoom In
    }

    @Test
    public void detectLocationToastsTheCitiesInTheVisibleBox() throws Exception {
        BoxCityServer server = new BoxCityServer();
        Ion.getDefault(screen.activity).configure().proxy("127.0.0.1", server.getPort());
        screen.click("Detect Location");
        String answer = WeatherMapsLauncher.waitForToast(0);
        // The box visible around the Sydney camera must hold Sydney and Apia but not London; the
        // toast text doubles as the failure message.
        assertTrue(answer, answer.contains("\"Sydney\"") && answer.contains("\"Apia\"") && !answer.contains("London"));
        server.stop();
        // With the server stopped the request fails, and waiting past the first toast picks up the
        // error toast.
        screen.click("Detect Location");
        assertEquals("Error loading chat list.", WeatherMapsLauncher.waitForToast(1));
    }

    @Test
    public void chevronAndMiniDrawerCrossfade() {
        screen.clickRow(0); // the mini drawer's profile icon
        assertTrue(screen.fullDrawerShows());
        screen.click(R.id.material_drawer_account_header_toggle);
        assertFalse(screen.fullDrawerShows());
    }

    @Test
    public void picksAnotherProfile() {
        screen.clickRow(0);
        // The click's result is not asserted; only the header's name shows whether Mr. X was
        // picked.
        screen.click("Mr. X");
        assertEquals("Mr. X", screen.currentProfile());
    }

    @Test
    public void storedThemePicksTheStyle() {
        assertTheme("dark", R.style.AppTheme_NoActionBar_Dark, R.style.AppTheme_PopupOverlay_Dark);
        // An unrecognised value falls back to the default theme, and the toolbar then reports no
        // popup theme, read as 0.
        assertTheme("unknown", R.style.AppTheme_NoActionBar, 0);
    }

    private void assertTheme(String value, int theme, int popupTheme) {
        // commit writes synchronously, so the activity built by open() already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme", value).commit();
        screen.open();
        assertEquals(theme, screen.activity.theme);
        assertEquals(popupTheme, ((Toolbar) screen.activity.findViewById(R.id.toolbar)).getPopupTheme());
    }

    @Test
    public void settingsPicksTheThemeOfTheNextMapScreen() {
        screen.click("Settings");
        // Setting the list value stores the preference, which the next open() reads.
        WeatherMapsLauncher.pickTheme(screen.startedSettings(), "classicdark");
        screen.open();
        assertEquals(R.style.AppTheme_NoActionBar_Classic_Dark, screen.activity.theme);
    }
}
