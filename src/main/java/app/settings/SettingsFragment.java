/*
 * Runs the app's settings screen from a single preferences XML, wiring click listeners, icons and
 * reactions to preference changes. onCreate inflates either the whole tree or the sub-screen named
 * by the "target" argument, and onNavigateToScreen starts SettingsActivity again with a nested
 * screen's key as that extra. The SharedPreferences change listener is added in onResume, removed
 * in onPause, and briefly removed in onFlagChanged while the theme switch is updated. Turning the
 * theme switch on opens a progress dialog held in the dialog field, whose buttons are then changed
 * by onLoaded, onDisabled, onAdAvailable, showError and onChanged. Several of these callbacks
 * first check viewDestroyed so that late calls after teardown do nothing.
 */
package app.settings;

import logging.Logger;
import app.common.ServerLookupCallback;

import app.listeners.SettingsClickListener;
import app.listeners.PreferenceUpdateRunnable;

import app.callbacks.DispatchPreferenceListener;
import app.callbacks.DispatchDialogClickListener;
import app.callbacks.ServerLookupTask;

import androidx.core.content.ContextCompat;
import app.misc.SafeRunner;

import app.extras.AppSettings;
import app.base.ComponentHost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.firebase.analytics.FirebaseAnalytics;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.SettingsActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.tasks.TaskHolder;
import app.text.StringTemplates;
import ui.toast.Toaster;
import helpers.Bundles;
import app.theme.SwitchUpdateRunnable;
import app.consent.DetailsClickListener;
import app.consent.ConsentClickListener;
import app.preferences.PreferenceChangeCallback;
import ui.dialog.DispatchClickListener;

import static java.util.Objects.isNull;

/**
 * Acts as the SharedPreferences change listener for its own screen and as the
 * PreferenceChangeCallback that reports the state of the theme dialog back to it.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener, PreferenceChangeCallback
{
    public static final Logger LOG =
            Logger.getLogger(SettingsFragment.class);

    /**
     * Application context set in onCreate and used for string keys, colors and drawables; it is
     * null until onCreate has run.
     */
    public                        Context       context;
    /**
     * Read only in onCreate for the consent flag, and only when the consent preference is on the
     * current screen.
     */
    public                        AppSettings   settings;
    /**
     * Theme progress dialog that the button-state callbacks change; each use is null-checked, and
     * it is dismissed before a replacement is built and in onDestroy.
     */
    public                        AlertDialog   dialog;
    /**
     * Never assigned in this class; when set, its task is cancelled right after a new theme dialog
     * is requested.
     */
    public                        TaskHolder    taskHolder;
    /**
     * Teardown flag; volatile, so a write on one thread is visible to callbacks that read it on
     * another.
     */
    public             volatile   boolean       viewDestroyed  = false;
    /**
     * Last index passed to onFlagChanged; -1 means none yet, which picks progress_dialog_cancel
     * for the dialog's negative button, while any other value (e.g. 0) picks
     * theme_progress_cancel.
     */
    public                        int           selectedIndex  = -1;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public SettingsFragment()
    {
        LOG.v();
    }

    /**
     * All inflation and wiring happen here, because onCreatePreferences only logs.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        LOG.v();

        super.onCreate(bundle);

        // Clears the teardown flag so that callbacks act again for this creation.
        viewDestroyed = false;

        // Uses the application context so that the long-lived field does not hold on to the
        // activity.
        context       = requireContext().getApplicationContext();

        final Bundle arguments = getArguments();

        // Show the target screen if the activity was started for one
        if (!isNull(arguments) &&
                        arguments.getString("target") != null) {

            // Inflates the XML and roots the hierarchy at the PreferenceScreen whose key equals
            // "target", so only that sub-screen's preferences can be found below.
            setPreferencesFromResource(
                    R.xml.preferences, arguments.getString("target"));

            // Set the title bar text to the name of the target screen
            getActivity().setTitle(getPreferenceScreen().getTitle());
        }
        else {
            // No target, so the full preference tree is added to the root screen.
            addPreferencesFromResource(R.xml.preferences);
        }

        // findPreference returns null for keys outside the inflated subtree, so every wiring step
        // below is null-checked; on a sub-screen most of these keys are absent and their steps are
        // skipped.
        final String screenKey = context.getString(
                R.string.prefKey_app_version);
        // Set app version summary
        final Preference appVersion = getPreferenceScreen().findPreference(
                screenKey);

        if (appVersion != null) {
            // The version summary is formatted from the resource template with the two fixed
            // arguments shown.
            appVersion.setSummary(context.getString(
                    R.string.pref_summary_app_version, "47", 470));
        }

        final String settingsKey =
                context.getString(R.string.prefKey_settings);
        final Preference settingsPreference =
                getPreferenceScreen().findPreference(settingsKey);
        if (settingsPreference != null) {
            // Each click listener gets this fragment so that it can reach its context, settings
            // and dialog fields.
            settingsPreference.setOnPreferenceClickListener(
                    new SettingsClickListener(this));
        }

        final String dispatchKey =
                context.getString(R.string.prefKey_dispatch);
        final Preference dispatchPreference =
                getPreferenceScreen().findPreference(dispatchKey);
        if (dispatchPreference != null) {
            dispatchPreference.setOnPreferenceClickListener(
                    new DispatchPreferenceListener(1, this));
        }

        final String detailsKey =
                context.getString(R.string.prefKey_app_details);
        final Preference detailsPreference =
                getPreferenceScreen().findPreference(detailsKey);
        if (detailsPreference != null) {
            detailsPreference.setOnPreferenceClickListener(
                    new DetailsClickListener(this)
            );
        }

        final String consentKey =
                context.getString(R.string.prefKey_show_consent);
        final Preference consentPreference =
                getPreferenceScreen().findPreference(consentKey);

        // The consent preference is either hidden or given a click handler, never both.
        if (consentPreference != null) {
            // settings is set by SettingsActivity before the fragment is added; a fragment that
            // the framework restores makes its own.
            if (settings == null) {
                settings = new AppSettings((ComponentHost) requireActivity());
            }
            // The "pref_consent_not_required" flag defaults to false, so the consent entry stays
            // visible unless that flag has been stored as true.
            if (settings.preferences.getBoolean(
                    "pref_consent_not_required", false)) {
                // Hide the consent preference if it is not required
                consentPreference.setVisible(false);
            } else {
                consentPreference.setOnPreferenceClickListener(
                        new ConsentClickListener(this));
            }
        }

        // Apply custom icons
        setPreferenceIcon(
                "privacy_preferencescreen",
                R.drawable.pref_icon_primary);
        // setPreferenceIcon ignores keys that are not on the current screen, so each sub-screen
        // gets only its own icons.
        setPreferenceIcon(
                context.getString(R.string.prefKey_usage_collection),
                R.drawable.pref_icon_secondary);
        setPreferenceIcon(
                "pref_privacy_link",
                R.drawable.pref_icon_internal);
        setPreferenceIcon(
                "pref_warranty",
                R.drawable.pref_icon_internal);
        setPreferenceIcon(
                "pref_license_joda",
                R.drawable.pref_icon_internal);
        setPreferenceIcon(
                "pref_license_rx",
                R.drawable.pref_icon_internal);
        setPreferenceIcon(
                "pref_license_butter",
                R.drawable.pref_icon_internal);
        setPreferenceIcon(
                "pref_license_maxmind",
                R.drawable.pref_icon_internal);
        setPreferenceIcon(
                "legal_preferencescreen",
                R.drawable.pref_icon_link);
        setPreferenceIcon(
                context.getString(R.string.prefKey_app_version),
                R.drawable.pref_icon_link);
    }

    @Override
    public void onLoaded()
    {
        // Re-enables the dialog's positive button; nothing happens once the view has been torn
        // down or while no dialog exists.
        LOG.v();

        if (viewDestroyed) {
            return;
        }

        if (!isNull(dialog)) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    @Override
    public void onDisabled()
    {
        // Mirror of onLoaded: the positive button is disabled until a later onLoaded.
        LOG.v();

        if (viewDestroyed) {
            return;
        }

        if (!isNull(dialog)) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /*********************************************************************
     * Loading/unloading data
     ********************************************************************/

    @Override
    public void onDestroy()
    {
        // Set before dismissing, so that callbacks arriving during or after teardown return early.
        viewDestroyed = true;

        if (!isNull(dialog)) {
            // Dismissing here keeps the dialog from outliving the fragment's activity window.
            dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Unregister listener
        final PreferenceScreen screen =
                SafeRunner.callSafely(() -> getPreferenceScreen());
        // getPreferenceScreen is routed through SafeRunner and the result is null-checked. Pausing
        // with no screen inflated therefore skips the unregister instead of failing.
        final SharedPreferences preferences =
                !isNull(screen) ? screen.getSharedPreferences() : null;

        if (!isNull(preferences)) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        // Treats a missing or finishing activity as teardown already, so callbacks stop before
        // onDestroy arrives.
        if (isNull(getActivity()) || getActivity().isFinishing()) {
            viewDestroyed = true;
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Registration mirrors the unregister in onPause, so the listener is active only while the
        // fragment is resumed.
        super.onResume();

        // Register listener
        final PreferenceScreen screen =
                SafeRunner.callSafely(() -> getPreferenceScreen());
        final SharedPreferences preferences =
                !isNull(screen) ? screen.getSharedPreferences() : null;

        if (!isNull(preferences)) {
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        // The resume action runs through SafeRunner, like the screen lookups in these lifecycle
        // methods.
        SafeRunner.callSafely(new ResumeAction(0, this));

        LOG.v();
    }

    @Override
    public void onFlagChanged(final int selectedIndex)
    {
        // The listener is removed so that any preference write caused by the switch update is not
        // handled as a user change that would open the theme dialog.
        LOG.v();

        // Unregister listener while the switch is updated
        final PreferenceScreen screen =
                SafeRunner.callSafely(() -> getPreferenceScreen());
        final SharedPreferences preferences =
                !isNull(screen) ? screen.getSharedPreferences() : null;

        if (!isNull(preferences)) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        // Stored before the update so that the next theme dialog can choose its cancel label from
        // it.
        this.selectedIndex = selectedIndex;

        // Update the theme switch
        updateThemeSwitch(selectedIndex);

        // Register listener again
        final PreferenceScreen updatedScreen =
                SafeRunner.callSafely(() -> getPreferenceScreen());
        // The screen is looked up again instead of reusing the earlier result, and the listener is
        // added only if a screen exists.
        final SharedPreferences updatedPreferences =
                !isNull(updatedScreen) ? updatedScreen.getSharedPreferences() : null;

        if (!isNull(updatedPreferences)) {
            updatedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Required override; it is left empty because onCreate does the inflation.
        LOG.v();
    }

    /*******************************
     * Button states
     ******************************/

    @Override
    public void onAdAvailable()
    {
        // Swaps the spinning neutral-button icon for a check mark of the same size. For example,
        // with 48x48 spinner bounds and a 24x24 check mark, gapX = gapY = (48 - 24) / 2 = 12, so
        // 12-pixel insets center it; with an odd difference such as 48 - 25 = 23, integer division
        // gives 11 and the extra pixel falls on the right.
        LOG.v();

        if (!isNull(dialog)) {
            final Button neutralButton =
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

            neutralButton.setEnabled(true);

            // Index 0 is the left compound drawable, where the dialog put the spinner set as the
            // neutral button icon.
            final Drawable spinner = neutralButton.getCompoundDrawables()[0];
            final Rect     bounds  = spinner.getBounds();

            // Stopping the spinner and removing its callback ends its redraw loop before it is
            // replaced.
            if (spinner instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) spinner).stop();
                ((CircularProgressDrawable) spinner).setCallback(null);
            }

            final Drawable checkmark =
                    ContextCompat.getDrawable(context, R.drawable.ic_check);
            // MULTIPLY tints the check mark with the ic_check color, the same color as the
            // spinner.
            checkmark.setColorFilter(
                    context.getColor(
                            R.color.ic_check),
                            PorterDuff.Mode.MULTIPLY);
            final int gapX =
                    (bounds.width() - checkmark.getIntrinsicWidth())/2;

            final int gapY =
                    (bounds.height() - checkmark.getIntrinsicHeight())/2;

            final InsetDrawable insetDrawable =
                    new InsetDrawable(
                            checkmark,
                            gapX,
                            gapY,
                            gapX,
                            gapY
                    );
            // setCompoundDrawables uses the drawable's own bounds, so copying the spinner's bounds
            // keeps the button layout unchanged.
            insetDrawable.setBounds(bounds);

            neutralButton.setCompoundDrawables(
                    insetDrawable,
                    null,
                    null,
                    null
            );
        }
    }

    @Override
    public void showError()
    {
        // Same replacement as in onAdAvailable, but it shows a dimmed privacy-policy icon to
        // signal failure.
        LOG.v();

        if (!isNull(dialog)) {
            final Button privacyButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

            final Drawable drawable = privacyButton.getCompoundDrawables()[0];
            final Rect     bounds   = drawable.getBounds();

            if (drawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) drawable).stop();
                ((CircularProgressDrawable) drawable).setCallback(null);
            }

            final Drawable privacyIcon =
                    ContextCompat.getDrawable(context, R.drawable.ic_privacy_policy);
            // Alpha ranges from 0 to 255, so 97 draws the icon at about 38% opacity.
            privacyIcon.setAlpha(97);
            final int gapX =
                    (bounds.width() - privacyIcon.getIntrinsicWidth())/2;

            final int gapY =
                    (bounds.height() - privacyIcon.getIntrinsicHeight())/2;

            final InsetDrawable insetDrawable =
                    new InsetDrawable(
                            privacyIcon,
                            gapX,
                            gapY,
                            gapX,
                            gapY
                    );
            insetDrawable.setBounds(bounds);

            privacyButton.setCompoundDrawables(
                    insetDrawable,
                    null,
                    null,
                    null
            );
        }
    }

    @Override
    public void onNavigateToScreen(final PreferenceScreen preferenceScreen)
    {
        // Each nested screen opens in a new SettingsActivity; the key travels as the "target"
        // extra that onCreate reads to root its hierarchy.
        startActivity(new Intent(getActivity(), SettingsActivity.class)
                .putExtra("target", preferenceScreen.getKey()));

        super.onNavigateToScreen(preferenceScreen);
    }

    public void setPreferenceIcon(
            final String key,
            final int icon)
    {
        // Needs an inflated screen, so it is called only after the inflation in onCreate; a key
        // that is not found leaves everything unchanged.
        final Preference privacyPreference =
                getPreferenceScreen().findPreference(key);

        if (privacyPreference != null) {
            final Drawable drawable = ContextCompat.getDrawable(context, icon);

            privacyPreference.setIcon(drawable);
        }
    }

    public void updateThemeSwitch(final int index)
    {
        // Looks up the theme switch and posts the change to the UI thread, because callers can run
        // on other threads.
        LOG.v();

        // Called from onFlagChanged and from callbacks, which can arrive after teardown.
        if (viewDestroyed) {
            return;
        }

        // Locate the theme switch
        SwitchPreference themeSwitch = null;

        // context is null before onCreate, and the screen can be null before inflation; either
        // case leaves themeSwitch null, and the update is skipped.
        if (!isNull(context)) {
            final String themeKey = context.getString(
                    R.string.prefKey_app_theme);
            final PreferenceScreen screen = getPreferenceScreen();
            if (!isNull(screen)) {
                themeSwitch = (SwitchPreference) screen.findPreference(themeKey);
            }
        }

        if (!isNull(themeSwitch)) {
            // Update the switch on the UI thread
            final Activity activity = getActivity();
            if (!isNull(activity)) {
                // runOnUiThread runs the update at once when called on the UI thread and otherwise
                // queues it.
                activity.runOnUiThread(
                        new SwitchUpdateRunnable(index, 1, themeSwitch));
            }
        }
    }

    /*******************************
     * SharedPreferences callbacks
     ******************************/

    @Override
    public void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences,
            final String key)
    {
        // Every change is recorded: the activity result becomes RESULT_OK and an analytics event
        // carries the changed key; then one branch runs for the key that matches.
        LOG.v();

        if (!isNull(getActivity())) {
            getActivity().setResult(Activity.RESULT_OK);

            final Bundle   params   = Bundles.of(
                    FirebaseAnalytics.Param.CONTENT_TYPE, key);

            FirebaseAnalytics.getInstance(getActivity())
                             .logEvent("preference_change", params);
        }

        if (context.getString(R.string.prefKey_server_search).equals(key)) {

            final SwitchPreference locationSharing =
                    (SwitchPreference) getPreferenceScreen().findPreference(
                            context.getString(R.string.prefKey_server_search));

            // The lookup runs only when the switch is turned on and is sent to the shared executor
            // so it stays off the main thread; turning the switch off starts nothing.
            if (locationSharing.isChecked()) {

                // Run the server lookup in the background
                final StringTemplates templates = new StringTemplates();
                final ServerLookupCallback callback =
                        new ServerLookupCallback(this, locationSharing);
                final Context appContext = MainApp.appContext;
                MainApp.ExecutorHolder.executor.submit(
                        new ServerLookupTask(templates, 0, callback));
            }
        }
        else if (context.getString(R.string.prefKey_usage_collection)
                .equals(key)) {

            final SwitchPreference usageCollection =
                    getPreferenceScreen().findPreference(
                            context.getString(R.string.prefKey_usage_collection)
                    );

            // The switch state is passed straight to Firebase Analytics collection, so turning it
            // off stops collection for the whole app.
            final boolean isCollectionEnabled = usageCollection.isChecked();

            FirebaseAnalytics.getInstance(context.getApplicationContext())
                             .setAnalyticsCollectionEnabled(
                                     isCollectionEnabled);
        }
        else if (context.getString(R.string.prefKey_data_collection)
                .equals(key)) {

            final SwitchPreference dataCollection =
                    (SwitchPreference) getPreferenceScreen().findPreference(
                            context.getString(R.string.prefKey_data_collection));

            // Crashlytics collection follows the switch state, and the toast below appears only
            // when the switch is turned off.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(dataCollection.isChecked());

            if (!dataCollection.isChecked()) {
                Toaster.showResourceToast(
                        context,
                        R.string.promise_stop_collecting_data,
                        Toast.LENGTH_LONG);
            }
        }
        else if (context.getString(R.string.prefKey_app_theme)
                .equals(key)) {

            // Check if the app theme option has been toggled on
            SwitchPreference themeSwitch = null;

            if (!isNull(context)) {
                final String themeKey = context.getString(
                        R.string.prefKey_app_theme);
                final PreferenceScreen screen = getPreferenceScreen();
                if (!isNull(screen)) {
                    themeSwitch = (SwitchPreference) screen.findPreference(themeKey);
                }
            }

            if (!isNull(getActivity())
                    && !isNull(themeSwitch)) {

                // Only turning the theme switch on opens the dialog; turning it off needs no work
                // here.
                if (themeSwitch.isChecked()) {

                    if (!isNull(dialog)) {
                        // Any earlier dialog is dismissed so that only one theme dialog is open at
                        // a time.
                        dialog.dismiss();
                    }

                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());

                    builder.setTitle(R.string.theme_progress_title);
                    builder.setMessage(R.string.theme_progress_message);
                    builder.setIcon(R.drawable.ic_do_not_harm);
                    builder.setPositiveButton(
                            R.string.progress_dialog_negative_option,
                            new DispatchDialogClickListener(2, this));
                    builder.setNeutralButton(
                            R.string.progress_dialog_close,
                            new DispatchClickListener(1, this));

                    // Spinner shown on the neutral button
                    final CircularProgressDrawable spinner =
                            new CircularProgressDrawable(requireContext());
                    // The spinner uses the ic_check color, so the check mark that replaces it in
                    // onAdAvailable keeps the same color.
                    spinner.setStyle(CircularProgressDrawable.DEFAULT);
                    spinner.setColorSchemeColors(
                            context.getColor(R.color.ic_check));
                    spinner.start();
                    // The drawable is animated, so it needs a callback to redraw. onAdAvailable
                    // and showError later clear this callback when they replace the spinner.
                    spinner.setCallback(new ProgressDrawableCallback());
                    builder.setNeutralButtonIcon(spinner);

                    // No listener is given for the negative button, so pressing it only closes the
                    // dialog.
                    builder.setNegativeButton(
                            (-1 == selectedIndex)
                                    ? R.string.progress_dialog_cancel
                                    : R.string.theme_progress_cancel,
                            null);
                    // Cancelling the dialog, for example with back or an outside tap, is handled
                    // by its own listener with access to this fragment.
                    builder.setOnCancelListener(new DialogCancelListener(this));

                    // Show the progress dialog
                    SafeRunner.runOnUiThreadSafely(
                            builder,
                            new DialogShowCallback(this)
                    );

                    // Any held task is cancelled after the new dialog has been requested.
                    if (!isNull(taskHolder)) {
                        taskHolder.cancel();
                    }
                }
            }
        }
    }

    @Override
    public void onChanged(final String price)
    {
        // Passes the new price to the dialog through a runnable on the UI thread; nothing is
        // posted after teardown, without a dialog or without an activity.
        LOG.v();

        if (viewDestroyed) {
            return;
        }

        // Update the dialog on the UI thread
        if (!isNull(dialog)) {
            final Activity activity = getActivity();
            if (!isNull(activity)) {
                activity.runOnUiThread(
                        new PreferenceUpdateRunnable(
                                this,
                                2,
                                price
                        )
                );
            }
        }
    }
}
