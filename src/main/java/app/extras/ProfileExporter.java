package app.extras;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.serverconnect.ServerListPresenter;
import app.views.VpnStatusView;
import app.profiles.ProfileText;
import app.logging.Logger;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.list.ServerVO;
import app.base.ComponentHost;
import app.lifecycle.ServiceLifecycle;

public final class ProfileExporter implements ServiceLifecycle {
    public final Logger log = Logger.forClass(ProfileExporter.class);

    public ComponentHost context;
    public ServerListPresenter listener;
    public final AppSettings settings;

    public ProfileExporter(final ComponentHost context, final AppSettings settings, final ComponentHost consumer) {
        this.context = context;
        this.settings = settings;
        consumer.register(this);
    }

    public void exportProfile(final ServerVO server) {
        // Gives no feedback when there is no server or no activity.
        if (server == null) return;
        final Activity activity = context;
        if (activity == null) return;

        // From API 29 the file goes through MediaStore and needs no storage permission; older
        // versions write straight to the public Downloads folder.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                writeToDownloads(server);
                log.getClass();
                if (listener != null) {
                    final VpnStatusView status = listener.view;
                    if (status != null) status.showExported();
                }
            } catch (final IOException | IllegalStateException | IllegalArgumentException e) {
                log.getClass();
                if (listener != null) {
                    final VpnStatusView status = listener.view;
                    if (status != null) status.showFailure();
                }
            }
            return;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only asks for the permission and returns; the export does not continue, so the user
            // has to start it again once it is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 61726);
            return;
        }

        // An unmounted storage reports failure but does not return, so the write below is still
        // attempted and may report a second failure.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            log.getClass();
            if (listener != null) {
                final VpnStatusView status = listener.view;
                if (status != null) status.showFailure();
            }
        }

        boolean useText = settings.getBoolean(R.string.pref_key_convert_ovpn_text, false);

        final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //noinspection ResultOfMethodCallIgnored
        downloadsDir.mkdirs();

        final File exported = new File(downloadsDir, fileName(server));

        log.getClass();
        final v2.d_2 append = v2.d_2.APPEND;

        IOException io;

        try {
            if (useText) {
                final String text = ProfileText.render(server);
                // no write modes are given, so an existing file is overwritten
                final v2.d_2[] modes = new v2.d_2[0];
                final t2.c_2 modeSet;
                if (modes.length != 0) {
                    if (modes.length != 1) {
                        modeSet = t2.e_2.m(modes.length, (Object[]) modes.clone());
                    }
                    else {
                        modeSet = new t2.k_2<>(modes[0]);
                    }
                }
                else {
                    modeSet = t2.j_2.G;
                }
                try (final Writer aWriter = new OutputStreamWriter(new FileOutputStream(exported, modeSet.contains(append)), StandardCharsets.UTF_8)) {
                    aWriter.append(text);
                }
            }
            else {
                // The same empty set is used, so raw config bytes also overwrite rather than
                // append.
                try (final OutputStream outputStream = new FileOutputStream(exported, t2.j_2.G.contains(append))) {
                    outputStream.write(server.config);
                }
            }

            io = null;
        } catch (IOException ioException) {
            io = ioException;
        }

        if (io == null) {
            try {
                final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null)
                    //noinspection deprecation
                    downloadManager.addCompletedDownload(exported.getName(), server.description, false, "application/x-openvpn-profile", exported.getAbsolutePath(), exported.length(), true);
            } catch (Exception ignored) {
            }

            if (listener != null) {
                final VpnStatusView status = listener.view;
                if (status != null) status.showExported();
            }
            return;
        }

        if (listener != null) {
            final VpnStatusView status = listener.view;
            if (status != null) status.showFailure();
        }
    }

    public static String fileName(final ServerVO server) {
        // Only the time of day is used, so exports of the same server within one second get the
        // same name; e.g. 14:03:07 gives "DE Berlin 140307.ovpn".
        final SimpleDateFormat downloadIdFormat = new SimpleDateFormat("HHmmss", Locale.ROOT);
        final String timeModified = downloadIdFormat.format(new Date());
        return server.country.toUpperCase() + " " + server.city + " " + timeModified + ".ovpn";
    }

    public void writeToDownloads(final ServerVO server) throws IOException {
        final Context ctx = context.getApplicationContext();
        final ContentResolver contentResolver = ctx.getContentResolver();

        // Prefers the primary external volume and otherwise takes any one; with no volume it
        // reports failure and returns without throwing, so the caller also reports success.
        final Set<String> volumeNames = MediaStore.getExternalVolumeNames(ctx);
        final String mediaVolume;
        if (volumeNames.isEmpty()) {
            mediaVolume = null;
            log.getClass();
            if (listener != null) {
                final VpnStatusView status = listener.view;
                if (status != null) status.showFailure();
            }
        }
        else if (volumeNames.contains(MediaStore.VOLUME_EXTERNAL_PRIMARY)) {
            mediaVolume = MediaStore.VOLUME_EXTERNAL_PRIMARY;
        }
        else {
            mediaVolume = volumeNames.iterator().next();
        }
        if (mediaVolume == null) {
            return;
        }

        final Uri collection = MediaStore.Downloads.getContentUri(mediaVolume);
        final ContentValues details = new ContentValues();

        final String displayName = fileName(server);
        log.getClass();
        details.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        // IS_PENDING hides the entry from other apps until it is cleared after the write.
        details.put(MediaStore.Downloads.IS_PENDING, 1);

        Uri targetUri;
        try {
            targetUri = contentResolver.insert(collection, details);
            if (targetUri == null) throw new IOException("could not get target uri");
        } catch (SecurityException e) {
            throw new IOException("could not get target uri", e);
        }

        boolean useText = settings.getBoolean(R.string.pref_key_convert_ovpn_text, false);

        // "rwt" truncates, so a reused entry does not keep old trailing bytes.
        final OutputStream stream = contentResolver.openOutputStream(targetUri, "rwt");
        if (stream == null) {
            throw new IOException("could not open target stream");
        }

        if (useText) {
            final String text = ProfileText.render(server);
            final OutputStreamWriter aWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
            aWriter.write(text);
            // Flush pushes the buffered characters to the stream before it is closed below.
            aWriter.flush();
        }
        else {
            stream.write(server.config);
        }
        // If the write throws, the stream is left open and the entry stays pending.
        stream.close();

        details.clear();
        details.put(MediaStore.Downloads.IS_PENDING, 0);
        contentResolver.update(targetUri, details, null, null);
    }

    @Override
    public void destroy() {
        context = null;
        listener = null;
    }

}
