package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.ConsentCallback;
import app.misc.FilterFactoryTest;
import pw.velnerio.vpnapp.app.list.ServerVO;

/** Each screen opens from its real start without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs every task already due on the main looper, without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startActivityShowsTheConsentScreenToANewUser() {
        AppFixture.reset();
        // Offline, the vendor config stays empty, which the one-link footer assertion below relies
        // on.
        AppFixture.online(false);
        StartActivity activity = StartTest.start(StartTest.launcher());
        assertTrue(activity.binding.consentText.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.binding.acceptButton.getVisibility());
        assertTrue(activity.binding.footerText.getText().length() > 0);
        // Without network the vendor config is {}: the footer links the privacy policy only.
        Spanned footer = (Spanned) activity.binding.footerText.getText();
        URLSpan[] links = footer.getSpans(0, footer.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals(ConsentCallback.PRIVACY_POLICY_URL, links[0].getURL());
        assertEquals(View.VISIBLE, activity.binding.analyticsSwitch.getVisibility());
        assertTrue(activity.binding.payButton.isEnabled());
    }

    @Test
    public void mainActivityWithAnEmptyCacheShowsTheRefreshButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With no servers cached, the list hides and the refresh button takes its place.
        assertEquals(View.VISIBLE, activity.primaryButton.getVisibility());
        assertEquals(View.GONE, activity.serverList.getVisibility());
        // The PopupMenu only supplies a Menu to pass to the activity's menu callbacks; it is never
        // shown.
        Menu menu = new PopupMenu(activity, activity.serverList).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_refresh).isEnabled());
    }

    @Test
    public void detailsActivityShowsItsActiveServer() {
        ServerVO server = FilterFactoryTest.JP;
        // Copied so the activity's changes to its list leave the shared FilterFactoryTest.ALL
        // untouched.
        MainApp.StateCacheHolder.stateCache.setAllServers(new java.util.ArrayList<>(FilterFactoryTest.ALL));
        MainApp.StateCacheHolder.stateCache.setActiveServer(server);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        idle();
        TextView name = activity.findViewById(R.id.name_text);
        assertEquals(server.name, name.getText().toString());
    }

    @Test
    public void settingsActivityListsThePreferences() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.findPreference("prefKey_app_version"));
        // More than three rows shows the screen was inflated beyond a few headers.
        assertTrue(fragment.getListView().getAdapter().getItemCount() > 3);
    }

    @Test
    public void helpActivityShowsTheHelpText() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.content);
        // The length check tells the loaded help text apart from an empty view.
        assertTrue(content.getText().length() > 100);
    }
}
