/*
 * Exports a server's VPN profile as a .ovpn file into the shared Downloads folder and reports the
 * outcome on the listener's status view. On Android 10 and later, exportProfile hands the work to
 * writeToDownloads, which inserts a pending MediaStore Downloads entry, writes into it and then
 * publishes it. On older releases it asks for storage write permission, writes a File directly and
 * registers it with DownloadManager. A settings flag chooses between text rendered by ProfileText
 * and the raw profile bytes, and fileName gives both paths the same name scheme.
 */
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
import logging.Logger;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.list.ServerVO;
import app.base.ComponentHost;
import app.lifecycle.ServiceLifecycle;

public final class ProfileExporter implements ServiceLifecycle {
    public final Logger log = Logger.forClass(ProfileExporter.class);

    public ComponentHost context;
    /**
     * Supplies the status view for results; when it or its view is null, the export still runs but
     * shows nothing.
     */
    public ServerListPresenter listener;
    public final AppSettings settings;

    /**
     * Hands itself to consumer as a ServiceLifecycle; context is the host used for permissions,
     * storage and system services.
     */
    public ProfileExporter(final ComponentHost context, final AppSettings settings, final ComponentHost consumer) {
        this.context = context;
        this.settings = settings;
        consumer.register(this);
    }

    public void exportProfile(final ServerVO server) {
        if (server == null) return;
        final Activity activity = context;
        if (activity == null) return;

        // From Android 10 the MediaStore path needs no storage permission, so the permission check
        // below applies only to older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // IllegalStateException and IllegalArgumentException raised during the MediaStore
            // write are reported as failures, the same as IOException.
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
            // Asks for the permission and returns without writing; nothing in this method resumes
            // the export after the grant, so the user has to export again.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 61726);
            return;
        }

        // An unmounted storage reports failure and the write is not attempted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            log.getClass();
            if (listener != null) {
                final VpnStatusView status = listener.view;
                if (status != null) status.showFailure();
            }
            return;
        }

        // True writes ProfileText.render output as UTF-8 text; false writes server.profile bytes
        // unchanged, which is also the default.
        boolean useText = settings.getBoolean(R.string.pref_key_convert_ovpn_text, false);

        final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //noinspection ResultOfMethodCallIgnored
        downloadsDir.mkdirs();

        // If the folder could not be created, the FileOutputStream below fails and the failure is
        // reported.
        final File exported = new File(downloadsDir, fileName(server));

        log.getClass();

        // Holds the write failure, or null on success, so a single check below decides which
        // result is shown.
        IOException io;

        try {
            if (useText) {
                final String text = ProfileText.render(server);
                // no write modes are given, so an existing file is overwritten
                try (final Writer aWriter = new OutputStreamWriter(new FileOutputStream(exported), StandardCharsets.UTF_8)) {
                    aWriter.append(text);
                }
            }
            else {
                // Raw config bytes also overwrite rather than
                // append.
                try (final OutputStream outputStream = new FileOutputStream(exported)) {
                    outputStream.write(server.profile);
                }
            }

            io = null;
        } catch (IOException ioException) {
            io = ioException;
        }

        if (io == null) {
            try {
                // Registers the finished file with DownloadManager, titled by file name and
                // described by server name, with its path, length and a completion notification.
                // Any error here is swallowed because the file is already written, so the export
                // still counts as a success.
                final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null)
                    //noinspection deprecation
                    downloadManager.addCompletedDownload(exported.getName(), server.name, false, "application/x-openvpn-profile", exported.getAbsolutePath(), exported.length(), true);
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

    /**
     * Builds the name from the upper-cased country code, the server name and the current 24-hour
     * time; for countryCode "de", name "Alpha" at 14:05:09 it yields "DE Alpha 140509.ovpn". Two
     * exports of one server in the same second get the same name.
     */
    public static String fileName(final ServerVO server) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
        // Locale.ROOT keeps the digits the same in every locale.
        final SimpleDateFormat downloadIdFormat = new SimpleDateFormat("HHmmss", Locale.ROOT);
        final String timeModified = downloadIdFormat.format(new Date());
        return server.countryCode.toUpperCase() + " " + server.name + " " + timeModified + ".ovpn";
    }

    public void writeToDownloads(final ServerVO server) throws IOException {
        // Runs only on Android 10 and later, where getExternalVolumeNames and the Downloads
        // collection exist; each failure it detects itself is raised as IOException.
        final Context ctx = context.getApplicationContext();
        final ContentResolver contentResolver = ctx.getContentResolver();

        // Prefers the primary external volume and otherwise takes any one; with no volume it
        // throws, so the caller reports the failure.
        final Set<String> volumeNames = MediaStore.getExternalVolumeNames(ctx);
        final String mediaVolume;
        if (volumeNames.isEmpty()) {
            mediaVolume = null;
            log.getClass();
        }
        else if (volumeNames.contains(MediaStore.VOLUME_EXTERNAL_PRIMARY)) {
            mediaVolume = MediaStore.VOLUME_EXTERNAL_PRIMARY;
        }
        else {
            mediaVolume = volumeNames.iterator().next();
        }
        if (mediaVolume == null) {
            throw new IOException("no external volume");
        }

        final Uri collection = MediaStore.Downloads.getContentUri(mediaVolume);
        final ContentValues details = new ContentValues();

        final String displayName = fileName(server);
        log.getClass();
        details.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        // IS_PENDING 1 keeps the new entry hidden from other apps until it is cleared after the
        // write.
        details.put(MediaStore.Downloads.IS_PENDING, 1);

        Uri targetUri;
        // A null result or a SecurityException from insert becomes IOException, so exportProfile
        // reports a failure.
        try {
            targetUri = contentResolver.insert(collection, details);
            if (targetUri == null) throw new IOException("could not get target uri");
        } catch (SecurityException e) {
            throw new IOException("could not get target uri", e);
        }

        boolean useText = settings.getBoolean(R.string.pref_key_convert_ovpn_text, false);

        // Mode "rwt" opens for writing and truncates, so the entry holds only the new content.
        final OutputStream stream = contentResolver.openOutputStream(targetUri, "rwt");
        if (stream == null) {
            throw new IOException("could not open target stream");
        }

        try {
            if (useText) {
                final String text = ProfileText.render(server);
                final OutputStreamWriter aWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
                aWriter.write(text);
                // Pushes the writer's buffered characters into stream before the finally block
                // closes it.
                aWriter.flush();
            }
            else {
                stream.write(server.profile);
            }
        } finally {
            // Closed also when the write throws; the entry then stays pending.
            stream.close();
        }

        // Reached only after a successful write: clearing IS_PENDING publishes the entry in
        // Downloads.
        details.clear();
        details.put(MediaStore.Downloads.IS_PENDING, 0);
        contentResolver.update(targetUri, details, null, null);
    }

    @Override
    public void destroy() {
        // After this, exportProfile returns at its null-host check and no status view is updated.
        context = null;
        listener = null;
    }

}
