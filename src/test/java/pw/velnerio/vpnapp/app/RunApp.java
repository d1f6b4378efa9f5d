package pw.velnerio.vpnapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import appserver.LocalAppServer;
import de.blinkt.openvpn.api.OpenVpnApiStandIn;

/**
 * "Start the app" from a terminal (README):
 *   mvn -q test -Dtest=RunApp [-Dclick=accept_button,primary_button] [-Dlink=<server id>] [-Dreturning=true]
 *       [-Dopenvpn=<versionCode>] [-Dshot=shot.png] [-Ddata=folder]
 * Starts StartActivity from the launcher intent (or from a shared link) under Robolectric, with the
 * local server stand-in serving a small server list made here, follows the activities it starts,
 * clicks the views named by -Dclick in turn and prints what each screen shows. -Dshot renders the
 * last screen to a PNG (Robolectric's native graphics). -Dopenvpn installs OpenVPN for Android of that
 * version, its control API answered by the stand-in, and prints at the end what the stand-in got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        AppFixture.reset();
        String data = System.getProperty("data", "");
        // Without -Ddata each run uses a new temporary folder. With it, the files below are
        // written into the given folder.
        File folder = data.isEmpty() ? Files.createTempDirectory("vpnapp").toFile() : new File(data);
        // The first field of each row is the server id, which names the per-server file below.
        String[] rows = {
                AppFixture.row("vpn101", "127.0.0.11", 52000000, "JP", "Japan", 86400000L * 3, "udp", 1194),
                AppFixture.row("vpn202", "127.0.0.12", 18000000, "DE", "Germany", 3600000L * 5, "tcp", 443),
                AppFixture.row("vpn303", "127.0.0.13", 7000000, "US", "United States", 86400000L * 12, "tcp", 995)};
        AppFixture.write(folder, "csv", AppFixture.csv(rows));
        // A shared link loads its one server from the API: <api_url><id>.csv
        for (String row : rows) {
            // The id is the text before the first comma. For example, the row for vpn101 goes to
            // s/vpn101.csv.
            AppFixture.write(folder, "s/" + row.substring(0, row.indexOf(',')) + ".csv", AppFixture.csv(row));
        }
        LocalAppServer server = AppFixture.startServer(folder);
        // The store offers the "remove ads" product (nothing is bought: the stand-in answers unpaid).
        BillingClient.addTestProduct("no_ads_2017", BillingClient.ProductType.INAPP, "€1.99");
        System.out.println(">>> local server " + server.base + " serving " + folder);
        // Stores consent as already given, so the start runs as it would for a user who accepted
        // before.
        if (Boolean.getBoolean("returning")) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("pref_consent_given", true).commit();
        }
        String openvpn = System.getProperty("openvpn", "");
        // Integer.parseInt throws on a non-numeric -Dopenvpn. Without the property, api stays null
        // and nothing is installed.
        OpenVpnApiStandIn api = openvpn.isEmpty() ? null : AppFixture.installOpenVpn(Integer.parseInt(openvpn));
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pw.velnerio.vpnapp")
                : new Intent(Intent.ACTION_VIEW, Uri.parse("https://appserver.example/s/" + link));
        System.out.println(">>> start " + intent);
        // The consent screen asks an outside host for the ad vendor config when online: the run
        // keeps the device offline until the first screen is up, so the screen shows without it.
        AppFixture.online(false);
        Activity activity = follow(Robolectric.buildActivity(StartActivity.class, intent).setup().get());
        AppFixture.online(true);

        // An empty -Dclick splits into one empty name, which is skipped. An unknown name resolves
        // to id 0, findViewById returns null, and the click throws.
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) continue;
            System.out.println(">>> click id/" + click);
            activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
            activity = follow(activity);
        }
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            // The size comes from the @Config qualifiers. createBitmap throws if the decor view
            // was never laid out and has zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(shot))) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(">>> screenshot " + shot + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }
        if (api != null) {
            System.out.println(">>> OpenVPN for Android " + openvpn + ", states reported: " + api.reported);
            System.out.println(">>> profile it received:\n" + api.lastConfig);
        }
        // Only reached when every step succeeded. A thrown click ends the run before this.
        server.stop();
    }

    /** Lets the screen settle, prints it and its dialog, and goes on to each activity it starts. */
    static Activity follow(Activity activity) throws ClassNotFoundException {
        while (true) {
            // Each pass waits 2500 ms so server replies and posted work land before the screen is
            // printed.
            AppFixture.settle(2500);
            print(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Implicit intents, such as a store or web link, have no component. They end the chain
            // instead of being followed.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            System.out.println(">>> started " + next.getComponent().getShortClassName() + " " + next);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Built from the started intent itself, so its extras and data reach the next screen.
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
                + ", title: \"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), 1);
        // Only the most recent dialog is printed, and only while it shows. Earlier dialogs still
        // open are not listed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog " + dialog.getClass().getSimpleName());
            dump(dialog.getWindow().getDecorView(), 1);
        }
    }

    static void dump(View v, int depth) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            // Compound buttons print even without text, so their on or off state always shows.
            if ((text != null && text.length() > 0) || v instanceof CompoundButton) {
                String id = v.getId() == View.NO_ID ? "" : " id/" + safeName(v);
                String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
                String enabled = v.isEnabled() ? "" : " (disabled)";
                System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + ": \"" + text + "\"" + state + enabled);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /**
     * Ids assigned at run time have no resource entry. getResourceEntryName then throws
     * Resources.NotFoundException, a RuntimeException, and the hex id is printed instead.
     */
    static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
