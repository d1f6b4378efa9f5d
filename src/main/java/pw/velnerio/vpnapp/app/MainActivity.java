/*
 * Runs the main screen: a server list, an optional detail pane, the toolbar actions, a banner ad
 * slot and a warning strip driven by VersionUtil's version check. onCreate wires views from the
 * ListFragment and the optional DetailFragment, reads settings, sets up the list adapter and
 * builds a ServerListPresenter2 last; many toolbar and button actions are forwarded to that
 * presenter. The presenter, VPN and loader layers call back through the ServerActionCallback,
 * VpnStatusView, LoadTask.LoadCallback and ConfirmListener methods, which choose between
 * detail-pane updates, toasts, snackbars and dialogs. Shared flags coordinate these paths:
 * progressActive and pendingCheckCount block re-enabling refresh, paused suppresses new dialogs,
 * and connectPending tracks a connect started from the list. onResume must follow onCreate,
 * because it attaches the presenter and creates the CompositeDisposable that onPause clears.
 */
package pw.velnerio.vpnapp.app;

import io.reactivex.rxjava3.disposables.Disposable;

import org.joda.time.Duration;

import logging.Logger;
import app.callbacks.ShowToastRunnable;
import app.callbacks.VpnPermissionCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tasks.ConnectTask;
import app.callbacks.ConnectionMessageRunnable;
import app.callbacks.ProgressStepConsumer;

import app.misc.SafeRunner;

import util.LinkParser;

import selection.ServerSelector;

import app.misc.CollapsibleAdListener;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.callbacks.MultiActionRunnable;
import app.callbacks.ActivityClickListener;
import app.callbacks.ViewClickListener;
import app.callbacks.MainDialogClickListener;
import app.callbacks.DispatchEmojiRunnable;
import app.callbacks.DispatchRunnable;
import app.callbacks.DispatchTaskRunnable;
import app.callbacks.DeferredActionRunnable;
import app.callbacks.DialogChoiceListener;
import app.callbacks.MainClickListener;
import app.callbacks.MainResultListener;
import app.callbacks.ToggleClickListener;
import app.callbacks.ServerListListener;
import app.callbacks.ServerClickListener;
import app.callbacks.SnackbarStateListener;
import app.callbacks.ToolbarClickListener;

import app.billing.BillingHelper;

import databinding.ActivityMainBinding;
import databinding.FragmentListBinding;

import database.DatabaseHelper;

import ui.dialog.ConfirmDialogFragment;
import ui.dialog.ErrorDialogFragment;
import ui.dialog.ItemPickerDialogFragment;
import ui.dialog.LoadingDialogFragment;
import ui.dialog.ProgressDialogFragment;
import ui.dialog.ProtocolDialogFragment;
import ui.dialog.SortDialogFragment;
import ui.dialog.SpeedTestDialogFragment;

import host.AdBinding;
import app.base.ComponentHost;

import actions.ServerActionCallback;

import tools.AdsHelper;
import app.misc.ByteTables;
import app.misc.Encodings;
import app.misc.NetworkProbe;

import ui.toast.Toaster;

import app.extras.AppSettings;
import app.extras.SupportManager;
import app.extras.ProfileExporter;
import app.extras.ProfileUploader;
import app.extras.ServerFilterState;
import app.extras.ServerRepository;
import app.extras.ShortcutServices;
import app.extras.UpdateInfo;
import app.extras.VpnController;
import app.extras.ServerLoader;

import androidx.activity.result.ActivityResultLauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import pw.velnerio.vpnapp.app.fragments.ListFragment;
import pw.velnerio.vpnapp.app.list.ServerListScroller;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;

import com.google.common.base.Optional;
import app.callbacks.Texts;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import entries.ServerEntry;

import helpers.Bundles;

import app.serverconnect.ServerListPresenter2;
import app.serverconnect.ServerListPresenter;

import app.views.VpnStatusView;

import workers.LoadTask;

import app.serverconnect.ServerAction;

import serverlist.ServerItemAnimator;
import serverlist.ServerListAdapter;

import helpers.VersionUtil;

/**
 * Implements several callback interfaces so that the presenter, dialogs and loaders can all call
 * back into this one instance; register and registerForResult used below are inherited calls, not
 * defined here.
 */
public class MainActivity extends ComponentHost implements ServerActionCallback, VpnStatusView, LoadTask.LoadCallback, ConfirmDialogFragment.ConfirmListener {
    public static final Logger log = Logger.getLogger(MainActivity.class);
    /**
     * Taken from MainApp.StateCacheHolder when the activity is constructed, so every reader of
     * that holder sees the same cache; onStop swaps its observer for NOOP when the activity
     * finishes.
     */
    public final StateCache stateCache;
    public FrameLayout adContainer;
    public AdManagerAdView adView;
    public ServerListAdapter adapter;
    /**
     * Set only in onCreate in this class, from whether the cache had an active server;
     * onPrepareOptionsMenu uses it to enable the share and copy items.
     */
    public boolean hasActiveServer;
    public ActivityMainBinding binding;
    /**
     * Recreated in every onResume and cleared in onPause; it stays null until the first onResume,
     * so anything that adds to it must run after that.
     */
    public CompositeDisposable disposables;
    public DetailFragment detailFragment;
    /**
     * Registered in onStart and used by onActiveServerChanged to open DetailsActivity when there
     * is no detail pane.
     */
    public ActivityResultLauncher detailsLauncher;
    /**
     * Set by onConnectStarted; in single-pane mode onVpnStateChanged clears it on the first
     * connected, auth failed or noprocess state and leaves it set for any other state.
     */
    public boolean connectPending;
    public Button primaryButton;
    public Button secondaryButton;
    public TextView hintText;
    public FragmentListBinding listBinding;
    public AppSettings prefs;
    /**
     * True between showProgress and hideProgress; while set, enableConnectIfIdle returns without
     * doing anything.
     */
    public boolean progressActive;
    public ProgressDialogFragment progressDialog;
    public ServerListPresenter2 presenter;
    /**
     * Any value above zero also blocks enableConnectIfIdle; showProgress and hideProgress reset it
     * to zero, and it is saved and restored under the key allCheckActive.
     */
    public int pendingCheckCount;
    /**
     * Set in onPause and cleared in onResume; showErrorDialog and showProgress skip showing their
     * dialogs while it is set.
     */
    public boolean paused;
    /**
     * Mirrors the enabled state of primaryButton and is read by onPrepareOptionsMenu for the
     * toolbar refresh item, so both controls stay in step.
     */
    public boolean refreshEnabled;
    public ActivityResultLauncher settingsLauncher;
    public RecyclerView serverList;
    public TextView statusText;
    public Button warningButton;
    public Group warningGroup;
    public TextView warningText;
    public ServerListScroller serverListController;

    /**
     * Every flag starts false or zero, so refresh stays disabled until enableConnectIfIdle or
     * hideProgress runs; the cache comes from the application-wide holder.
     */
    public MainActivity() {
        Context appContext = MainApp.appContext;
        this.stateCache = MainApp.StateCacheHolder.stateCache;
        this.hasActiveServer = false;
        this.connectPending = false;
        this.refreshEnabled = false;
        this.progressActive = false;
        this.pendingCheckCount = 0;
        this.paused = false;
        log.getClass();
    }

    // Full opacity for enabled icons, dimmed otherwise
    public static int alphaFor(boolean enabled) {
        // Drawable alpha runs from 0 to 255, so the disabled value 76 is about 30 percent opacity.
        return enabled ? 255 : 76;
    }

    @Override
    public final void onSortChanged(int ordering) {
        log.getClass();
        ServerListPresenter2 presenter = this.presenter;
        // The same comparison against 4101 is made in onFilterSelected and in the check-servers
        // menu action to compute the last argument of loadServers.
        if (ordering == 4101) {
            presenter.prefs.putInt("ordering", ordering);
            presenter.loadServers(-1, null, false, false, true);
        } else {
            presenter.sortServers(ordering);
        }
    }

    @Override
    public final void onFilterSelected(int filter) {
        log.getClass();
        if (769 == filter && !NetworkProbe.isNetworkAvailable(this)) {
            SafeRunner.showDialog(NetworkProbe.createErrorDialog(this));
        } else {
            ServerListPresenter2 presenter = this.presenter;
            presenter.logger.getClass();
            AppSettings settings = presenter.prefs;
            if (filter == 1025) {
                ServerVO activeServerVO = presenter.serverState.getActiveServerVO();
                if (activeServerVO == null) {
                    return;
                }
                settings.putString("last_filter_country", activeServerVO.countryCode);
            }
            settings.putInt("selected_filter", filter);
            if (filter == 769 || settings.getBoolean(R.string.prefIsServerJsonAutoUpdate, false)) {
                presenter.loadServers(filter, null, false, true, settings.preferences.getInt("ordering", 4101) == 4101);
            }
            // Filter 769 is left to the reload started above and is never passed to applyFilter.
            if (filter != 769) {
                presenter.applyFilter(filter, false);
            }
        }
    }

    @Override
    public final void updateAdVisibility(boolean adsEnabled, boolean conditional) {
        log.getClass();
        try {
            this.adView.getAdUnitId();
            Optional request = AdsHelper.buildRequest(prefs, AdsHelper.Consent.NEVER);
            // The banner is hidden when there is no request, or when ads are off and the case is
            // not conditional or the resource flag hides conditional banners. Traced:
            // adsEnabled=false, conditional=true and flag false gives true && (false || false),
            // which is false, so a present request is shown; adsEnabled=false and
            // conditional=false gives true && true, so the banner is hidden.
            if (!adsEnabled && (!conditional || getResources().getBoolean(R.bool.banner_hidden_when_conditional)) || !request.isPresent()) {
                this.adView.destroy();
                this.adView.setVisibility(View.GONE);
            } else {
                this.adView.setVisibility(View.VISIBLE);
                // The collapsible listener is attached only when AdsHelper says this request needs
                // one; it gets the settings so it can read or store preferences.
                if (AdsHelper.needsAdListener((AdRequest) request.get())) {
                    AdManagerAdView adView = this.adView;
                    AppSettings settings = prefs;
                    adView.setAdListener(new CollapsibleAdListener(adView, settings));
                }
                // Loading is posted to the container's message queue through ConnectTask and does
                // not run inline inside this method.
                adContainer.post(new ConnectTask(this, 1, request));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public final void onDialogCancelled() {
        log.getClass();
    }

    /**
     * Keeps the flag, the button and the button's start icon in step, then invalidates the menu so
     * onPrepareOptionsMenu reads the new refreshEnabled for the toolbar item. Index 0 of
     * getCompoundDrawablesRelative is the start drawable, so primaryButton must have one.
     */
    public final void disableConnect() {
        log.getClass();
        this.refreshEnabled = false;
        this.primaryButton.setEnabled(false);
        this.primaryButton.getCompoundDrawablesRelative()[0].setAlpha(alphaFor(this.refreshEnabled));
        invalidateOptionsMenu();
    }

    /**
     * Re-enables refresh only when no load is shown and no checks are pending. A stored progress
     * dialog is dismissed with dismissAllowingStateLoss, which does not throw if the state has
     * already been saved, and the field is cleared so the dialog is not dismissed twice.
     */
    public final void enableConnectIfIdle() {
        log.getClass();
        if (this.progressActive || this.pendingCheckCount > 0) return;
        DialogFragment dialogFragment = this.progressDialog;
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            this.progressDialog = null;
        }
        this.refreshEnabled = true;
        this.primaryButton.setEnabled(true);
        this.primaryButton.getCompoundDrawablesRelative()[0].setAlpha(alphaFor(this.refreshEnabled));
        invalidateOptionsMenu();
    }

    @Override
    public final void onAdStatus(int status) {
        log.getClass();
        if (status >= 1) {
            this.adView.destroy();
            this.adView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for the two-pane layout, where the DetailFragment was inflated as part of
     * the activity layout; in single-pane mode the fragment is null or not in the layout.
     */
    public final boolean isDetailShown() {
        DetailFragment detailFragment = this.detailFragment;
        return detailFragment != null && detailFragment.isInLayout();
    }

    /**
     * A timestamp at or before the epoch, such as 0 for never updated, leaves the status text
     * unchanged. The relative span is computed against now with minute resolution and abbreviated
     * units.
     */
    public final void showLastUpdated(Instant instant) {
        log.getClass();
        if (instant.getMillis() <= 0L) {
            return;
        }
        Instant now = new Instant();
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(instant.getMillis(), now.getMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        // Traced: a timestamp two hours before now is newer than now minus 24 hours, so the plain
        // branch is used; one 30 hours before now is older, so the orange-wrapped text is used.
        Instant oneDayAgo = now.minus(Duration.standardDays(1));
        long millis = instant.getMillis();
        // Timestamps older than one day get their relative time wrapped in
        // an orange font tag. Newer ones get plain text after the label.
        if (oneDayAgo.getMillis() > millis) {
            this.statusText.setText(Html.fromHtml(String.format("%s<font color=\"#FFA500\">%s</font>", this.getString(R.string.last_updated_label), relativeTimeSpanString), 0));
        } else {
            // The label and the span are joined without a separator, and both branches go through
            // Html.fromHtml with legacy flag 0.
            StringBuilder value = new StringBuilder(this.getString(R.string.last_updated_label));
            value.append(relativeTimeSpanString);
            this.statusText.setText(Html.fromHtml(value.toString(), 0));
        }
    }

    @Override
    public final void onVpnStateChanged(String state, boolean showEmoji) {
        log.getClass();
        if (this.isDetailShown()) {
            if ("connected".equals(state)) {
                this.runOnUiThread(new DispatchTaskRunnable(1, this));
                if (showEmoji) {
                    this.runOnUiThread(this.detailFragment::tintDefaultIcon);
                }
            } else {
                if ("auth failed".equals(state)) {
                    this.runOnUiThread(new DispatchRunnable(1, this));
                    if (showEmoji) {
                        this.runOnUiThread(new DeferredActionRunnable(0, this));
                    }
                } else if ("noprocess".equals(state) && showEmoji) {
                    this.runOnUiThread(new DispatchEmojiRunnable(1, this));
                }
            }
        } else if (this.connectPending) {
            if ("connected".equals(state)) {
                this.runOnUiThread(new DispatchTaskRunnable(1, this));
                this.connectPending = false;
            } else if ("auth failed".equals(state)) {
                this.runOnUiThread(new MultiActionRunnable(0, this));
                this.connectPending = false;
            } else if ("noprocess".equals(state)) {
                this.connectPending = false;
            }
        }
    }

    @Override
    public final void showOvpnMissing() {
        log.getClass();
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.callback = this;
        SafeRunner.commitFragmentSafely(this, dialogFragment, "ovpn_miss");
    }

    @Override
    public final void onConfirmed() {
        this.presenter.openOpenVpnStore();
    }

    @Override
    public final void onHideServer() {
        presenter.handleServerAction(ServerAction.HIDE);
    }

    /**
     * While paused, no dialog is added, but enableConnectIfIdle still runs, so refresh can come
     * back even when the error is never shown. The Bundle is sized for its two keys, error and
     * partial.
     */
    public final void showErrorDialog(String message, boolean clear) {
        log.getClass();
        if (!this.paused) {
            ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
            Bundle bundle = new Bundle(2);
            bundle.putString("error", message);
            bundle.putBoolean("partial", clear);
            dialogFragment.setArguments(bundle);
            SafeRunner.commitFragmentSafely(this, dialogFragment, "dl_error");
        }
        this.enableConnectIfIdle();
    }

    @Override
    public final void showFailure() {
        showSnackbar(getString(R.string.snackbar_export_failed));
    }

    /**
     * Anchored to the activity's content root; any exception from building or showing the snackbar
     * is recorded in Crashlytics and not thrown to the caller.
     */
    public final void showSnackbar(String message) {
        try {
            Snackbar snackbarAction = Snackbar.make(this.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            SnackbarStateListener listener = new SnackbarStateListener(this);
            snackbarAction.addCallback(listener);
            snackbarAction.show();
        } catch (Exception e) {
            log.getClass();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * progressActive is set before disableConnect, so a later enableConnectIfIdle stays blocked
     * until hideProgress. The dialog is added only while not paused, but the refresh controls are
     * disabled in either case.
     */
    public final void showProgress() {
        log.getClass();
        this.progressActive = true;
        this.pendingCheckCount = 0;
        if (!this.paused) {
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            progressDialogFragment.setArguments(Bundles.of("title", getString(R.string.progress_loading_servers)));
            SafeRunner.commitFragmentSafely(this, progressDialogFragment, "progress");
        }
        this.disableConnect();
    }

    @Override
    public final void showConnectionMessage(String state, String tag, String ip) {
        if (this.isDetailShown()) {
            if ("connected".equals(state)) {
                this.detailFragment.showMessage(this.getString(R.string.connection_status, state, ip));
            } else {
                this.detailFragment.showMessage(this.getString(R.string.connection_status, state, tag));
            }
        } else if ("connected".equals(state)) {
            this.runOnUiThread(new ConnectionMessageRunnable(this, state, ip, 1));
        } else {
            this.runOnUiThread(new ShowToastRunnable(this, 2, state));
        }
    }

    /**
     * Both gates are cleared before the call, so enableConnectIfIdle always goes through here:
     * refresh is re-enabled and any stored progress dialog is dismissed.
     */
    public final void hideProgress() {
        log.getClass();
        this.progressActive = false;
        this.pendingCheckCount = 0;
        enableConnectIfIdle();
    }

    @Override
    public final void showPermissionDialog() {
        log.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_dialog_title);
        builder.setMessage(R.string.permission_dialog_message);
        builder.setIcon(R.drawable.ic_dialog_vpn);
        builder.setPositiveButton(R.string.dialog_continue, new MainDialogClickListener(this));
        SafeRunner.showDialog(builder);
    }

    @Override
    public final void showExported() {
        showSnackbar(getString(R.string.snackbar_exported));
    }

    @Override
    public final void showInstallDialog() {
        log.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.install_dialog_title);
        builder.setMessage(R.string.install_dialog_message);
        builder.setIcon(R.drawable.ic_dialog_vpn);
        builder.setPositiveButton(R.string.dialog_continue, new DialogChoiceListener(0, this));
        SafeRunner.showDialog(builder);
    }

    @Override
    public final void onActiveServerChanged(boolean forceDetail) {
        StateCache cache = this.stateCache;
        ServerVO server = cache.getActiveServerVO();
        log.getClass();
        if (server == null) {
            return;
        }
        if (this.isDetailShown()) {
            this.detailFragment.bindServer(server);
            if (server.authFailed) {
                this.detailFragment.tintFavoriteIcon();
            } else if (cache.isActiveServerConnected()) {
                this.detailFragment.tintDefaultIcon();
            } else {
                this.detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);
            }
            // Lets onPrepareOptionsMenu recompute the share and copy items for the rebound server.
            this.invalidateOptionsMenu();
        } else if (!forceDetail) {
            Intent intent = new Intent(this, DetailsActivity.class);
            this.detailsLauncher.launch(intent);
        }
    }

    @Override
    public final void onConnectStarted() {
        log.getClass();
        this.presenter.connectActiveServer();
        this.connectPending = true;
        if (this.isDetailShown()) {
            this.detailFragment.setConnectEnabled(false);
            CompositeDisposable disposables = this.disposables;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            Observable observable = Observable.timer(5L, timeUnit, Schedulers.computation()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ProgressStepConsumer consumer = new ProgressStepConsumer(this);
            Disposable subscription = observable.subscribe(consumer);
            disposables.add(subscription);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        log.getClass();
        if (requestCode != VpnController.REQUEST_API_PERMISSION || resultCode != RESULT_OK) {
            if (requestCode == 56858 && resultCode > 0) {
                if ((resultCode & 0xf0) > 0) {
                    serverList.setAdapter(adapter);
                }
            } else if (requestCode == 24081 && resultCode == RESULT_OK) {
                serverList.setAdapter(adapter);
            }
        }
        // Results are delivered before onResume, so the presenter is re-attached here before the
        // result is forwarded to it.
        this.presenter.attachActivity(this);
        this.presenter.onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    public final void onFeedback(boolean isServerPage) {
        if (isServerPage) {
            presenter.handleServerAction(ServerAction.LIKE);
        } else {
            presenter.handleServerAction(ServerAction.DISLIKE);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException exception) {
            finishAfterTransition();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        System.identityHashCode(this);
        getResources().getConfiguration();
        log.getClass();
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        boolean hasActive = false;
        // Inflated with no parent; the root is cast to ConstraintLayout further down, so the
        // layout root must be that type.
        View view = layoutInflater.inflate(R.layout.activity_main, null, false);
        // Each required child view is looked up in turn; the id of the first missing one is reported below
        int missingId = R.id.adContainer;
        FrameLayout adContainerView = view.findViewById(R.id.adContainer);
        if (adContainerView != null) {
            missingId = R.id.warning_button;
            Button button = view.findViewById(R.id.warning_button);
            if (button != null) {
                missingId = R.id.warning_group;
                Group group = view.findViewById(R.id.warning_group);
                if (group != null) {
                    missingId = R.id.warning_divider;
                    View divider = view.findViewById(R.id.warning_divider);
                    if (divider != null) {
                        missingId = R.id.warning_text;
                        TextView textView = (TextView) view.findViewById(R.id.warning_text);
                        if (textView != null) {
                            ConstraintLayout root = (ConstraintLayout) view;
                            this.binding = new ActivityMainBinding(root, adContainerView, button, group, divider, textView);
                            this.setContentView(root);

                            this.adContainer = this.binding.adContainer;
                            this.warningGroup = this.binding.warningGroup;
                            Button warningButton = this.warningButton = this.binding.warningButton;
                            warningButton.setOnClickListener(new MainClickListener(this, 0));
                            this.warningText = this.binding.warningText;

                            FragmentManager manager = this.getSupportFragmentManager();
                            // The ListFragment is looked up by tag without a null check, so the
                            // layout must provide it with its binding already set; the
                            // DetailFragment below may be absent.
                            ListFragment listFragment = (ListFragment) manager.findFragmentByTag("ListFragment");

                            listBinding = ((ListFragment) listFragment).binding;
                            serverList = listBinding.serverList;
                            statusText = listBinding.statusText;

                            primaryButton = listBinding.primaryButton;
                            primaryButton.setOnClickListener(new ActivityClickListener(this, 0));
                            secondaryButton = listBinding.secondaryButton;
                            secondaryButton.setOnClickListener(new ActivityClickListener(this, 1));
                            hintText = listBinding.hintText;
                            DetailFragment detailsFragment = (DetailFragment) manager.findFragmentByTag("DetailFragment");
                            this.detailFragment = detailsFragment;
                            // The five click listeners are attached only in the two-pane layout,
                            // where the detail fragment exists.
                            if (detailsFragment != null) {
                                detailsFragment.cancelClickListener = new ViewClickListener(0, this);
                                detailsFragment.retryClickListener = new ToggleClickListener(0, this);
                                detailsFragment.shareClickListener = new ServerClickListener(0, this);
                                detailsFragment.copyClickListener = new ToolbarClickListener(this, 1);
                                detailsFragment.dismissClickListener = new MainClickListener(this, 1);
                            }
                            // These keys match the ones written in onSaveInstanceState;
                            // Texts.merge combines the saved status text with the view's current
                            // text.
                            if (savedInstanceState != null) {
                                this.progressActive = savedInstanceState.getBoolean("progressActive");
                                this.pendingCheckCount = savedInstanceState.getInt("allCheckActive", 0);
                                statusText.setText(Texts.merge(savedInstanceState.getCharSequence("topText"), statusText.getText()));
                            }
                            // Refresh starts disabled even when state is restored; only
                            // enableConnectIfIdle or hideProgress turns it back on.
                            refreshEnabled = false;

                            Context appContext = getApplicationContext();
                            // The database context is set only while no DatabaseHelper instance
                            // exists yet.
                            if (DatabaseHelper.instance == null) {
                                DatabaseHelper.appContext = appContext.getApplicationContext();
                            }

                            AppSettings settings = prefs = new AppSettings(this);
                            long currentTimeMillis = System.currentTimeMillis();
                            // The first run stores the current time; later runs read the stored
                            // value and write it back unchanged. For example, an install time of
                            // 1000 stays 1000 on every later launch.
                            long installTime = settings.preferences.getLong("install_time", currentTimeMillis);
                            settings.putLong("install_time", installTime);
                            // String.valueOf turns a null installer into the text null, so the
                            // comparison below and the recorded values never get a null.
                            String installerPkg = String.valueOf(getApplicationContext().getPackageManager().getInstallerPackageName(getApplicationContext().getPackageName()));
                            // Acts only when the installer differs from the stored one, so each
                            // change is reported once; the analytics event and the crash key are
                            // set only for installers other than the single package compared
                            // below.
                            if (!installerPkg.equals(prefs.preferences.getString("pref_installer", null))) {
                                prefs.putString("pref_installer", installerPkg);
                                if (!"com.android.vending".equals(installerPkg)) {
                                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
                                    instance.setUserProperty("installer", installerPkg);

                                    Bundle bundle = Bundles.of("installer", installerPkg);
                                    instance.logEvent("bad_installer", bundle);
                                    FirebaseCrashlytics.getInstance().setCustomKey("installer", installerPkg);
                                }
                            }

                            // A vertical, non-reversed list; setHasFixedSize tells the
                            // RecyclerView that adapter changes do not resize it.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                            serverList.setLayoutManager(layoutManager);
                            serverList.setHasFixedSize(true);
                            serverList.setItemAnimator(new ServerItemAnimator());
                            // The show-ping setting, default true, is given to the scroller here
                            // and re-read in every onResume.
                            boolean showPing = prefs.getBoolean(R.string.pref_key_list_show_ping, true);
                            ServerListScroller controller;
                            StateCache cache = stateCache;
                            serverListController = controller = new ServerListScroller(layoutManager, cache, showPing);
                            // The adapter gets two separate ServerSelector instances bound to this
                            // activity, plus the settings.
                            adapter = new ServerListAdapter(new ServerSelector(this), new ServerSelector(this), prefs);
                            // The shared cache now notifies this activity's list; onStop puts NOOP
                            // back when finishing, so the cache no longer calls into a finished
                            // activity.
                            cache.setObserver(new ServerListListener(this, layoutManager, cache));
                            serverList.setAdapter(adapter);
                            serverList.addOnScrollListener(controller);
                            // Visible servers show the list and hide both buttons. An empty cache
                            // shows primaryButton, dimmed to alpha 76 because refreshEnabled is
                            // false here. A cache that has servers but none visible shows
                            // secondaryButton. In both of the last two cases the list is hidden.
                            if (cache.hasVisibleServers()) {
                                this.primaryButton.setVisibility(View.INVISIBLE);
                                this.secondaryButton.setVisibility(View.INVISIBLE);
                                ((View) serverList).setVisibility(View.VISIBLE);
                            } else {
                                if (cache.isEmpty()) {
                                    this.primaryButton.setVisibility(View.VISIBLE);
                                    this.primaryButton.getCompoundDrawablesRelative()[0].setAlpha(MainActivity.alphaFor(this.refreshEnabled));
                                } else {
                                    this.secondaryButton.setVisibility(View.VISIBLE);
                                }
                                ((View) serverList).setVisibility(View.GONE);
                            }
                            if (cache.getActiveServerVO() != null) {
                                hasActive = true;
                            }
                            this.hasActiveServer = hasActive;
                            // The slug from the launching intent goes to the presenter; later
                            // intents are handled in onNewIntent.
                            String slug = LinkParser.fromIntent(getIntent());
                            ServerRepository repository = new ServerRepository(this);
                            BillingHelper instance = BillingHelper.getInstance(this);
                            SupportManager component = new SupportManager(this, prefs, instance);
                            // The SupportManager is registered with the host and also paired with
                            // the banner through AdBinding.
                            register(component);
                            FrameLayout banner = adContainer;

                            // The banner's unit string is produced at run time by applying
                            // Encodings.xorDecode and then Encodings.decodeReversedBase64 to
                            // ByteTables.firstBlob.
                            AdManagerAdView adView = this.adView = AdsHelper.createBanner(this, banner, Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.firstBlob)));
                            register(new AdBinding(component, adView));
                            // Every other method that uses presenter assumes this line has run.
                            presenter = new ServerListPresenter2(this, stateCache, prefs, new VpnController(this, prefs, this), new ProfileExporter(this, prefs, this), new ProfileUploader(this, this), new ServerEntry(this), repository, new ServerLoader(repository, this), component, slug, new ShortcutServices(this), new UpdateInfo(this, prefs), new ServerFilterState(this));
                            return;
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first missing view; the nested checks above stop at
        // that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        log.getClass();
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        System.identityHashCode(this);
        log.getClass();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log.getClass();
        String slug = LinkParser.fromIntent(intent);
        if (slug != null) {
            ServerListPresenter2 serverListPresenter = this.presenter;
            serverListPresenter.logger.getClass();
            serverListPresenter.pendingLoad = true;
            serverListPresenter.serverRepo.loadServersAsync(slug, serverListPresenter);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        log.getClass();
        switch (item.getItemId()) {
            case R.id.action_check_servers:
                ServerListPresenter2 listPresenter = this.presenter;
                AppSettings settings = listPresenter.prefs;
                // Reloads with the stored filter, or -1 if none is stored, with true as the third
                // argument and the auto-update setting as the fourth; the last argument is true
                // only when the stored ordering equals 4101, which is also the default.
                boolean ascending = settings.preferences.getInt("ordering", 4101) == 4101;
                listPresenter.loadServers(settings.preferences.getInt("selected_filter", -1), null, true, settings.getBoolean(R.string.prefIsServerJsonAutoUpdate, false), ascending);
                return true;
            case R.id.action_filter_region:
                SafeRunner.commitFragmentSafely(this, new ItemPickerDialogFragment(), "region");
                return true;
            case R.id.action_filter:
                SafeRunner.commitFragmentSafely(this, new SortDialogFragment(), "filter");
                return true;
            case R.id.action_ip_check:
                if (NetworkProbe.isNetworkAvailable(this)) {
                    SafeRunner.commitFragmentSafely(this, new LoadingDialogFragment(), "ip_check");
                } else {
                    SafeRunner.showDialog(NetworkProbe.createErrorDialog(this));
                }
                return true;
            case R.id.action_refresh:
                onRefreshServers(null);
                return true;
            case R.id.action_remove_filter:
                onRemoveFilter(null);
                return true;
            case R.id.action_copy:
                // Exports the presenter's active server profile; the result is reported through
                // showExported or showFailure.
                ServerListPresenter basePresenter = this.presenter;
                basePresenter.log.getClass();
                ServerVO activeServerVO = basePresenter.serverState.getActiveServerVO();
                basePresenter.exporter.exportProfile(activeServerVO);
                return true;
            case R.id.action_settings:
                // Uses settingsLauncher, so onStart must have run; its result goes to
                // MainResultListener.
                android.content.Intent intent = new android.content.Intent(this, SettingsActivity.class);
                this.settingsLauncher.launch(intent);
                return true;
            case R.id.action_share_detail:
                this.presenter.shareServer();
                return true;
            case R.id.action_sort:
                SafeRunner.commitFragmentSafely(this, new ProtocolDialogFragment(), "sort");
                return true;
            case R.id.action_speed_test:
                if (NetworkProbe.isNetworkAvailable(this)) {
                    SafeRunner.commitFragmentSafely(this, new SpeedTestDialogFragment(), "speed_test");
                } else {
                    SafeRunner.showDialog(NetworkProbe.createErrorDialog(this));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        log.getClass();
        this.paused = true;
        this.disposables.clear();
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        log.getClass();
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setEnabled(this.refreshEnabled);
        item.getIcon().setAlpha(alphaFor(this.refreshEnabled));
        menu.findItem(R.id.action_remove_filter).setVisible(this.stateCache.isFiltered());
        boolean detailShown = this.isDetailShown();
        MenuItem shareDetail = menu.findItem(R.id.action_share_detail);
        boolean hasActive = this.hasActiveServer;
        shareDetail.setEnabled(hasActive);
        shareDetail.getIcon().setAlpha(alphaFor(hasActive));
        // Share and copy are shown only with the detail pane, and enabled once a server is
        // active (at creation or after a row was selected).
        shareDetail.setVisible(detailShown);
        MenuItem action_copy = menu.findItem(R.id.action_copy);
        action_copy.setEnabled(this.hasActiveServer);
        action_copy.getIcon().setAlpha(alphaFor(this.hasActiveServer));
        action_copy.setVisible(detailShown);
        return super.onPrepareOptionsMenu(menu);
    }

    public void onRefreshServers(View view) {
        // Also a click handler, hence the unused View parameter. With the network available it
        // shows progress through the presenter's attached activity, logs a refresh event and
        // starts a fetch. A new fetch starts only when none exists or the last one has FINISHED,
        // so repeated taps during a fetch start nothing. The dynamic shortcuts are then removed.
        if (NetworkProbe.isNetworkAvailable(this)) {
            ServerListPresenter2 presenter = this.presenter;
            presenter.logger.getClass();
            MainActivity activity = presenter.activity;
            if (activity != null) {
                activity.showProgress();
            }

            presenter.analytics.logEvent("refresh", null);
            ServerLoader task = presenter.refreshTask;
            // Locking on the loader makes the check of task and the start of a new one a single
            // step for every caller using the same lock.
            synchronized (task) {
                task.log.getClass();
                if (task.task == null || task.task.getStatus() == AsyncTask.Status.FINISHED) {
                    task.task = new ServerLoader.ServerFetchTask(task.context, presenter, null, task.repository).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    task.log.getClass();
                }
            }
            ShortcutManager manager = presenter.shortcutHelper.shortcutManager;
            // removeAllDynamicShortcuts exists from API 25, the N_MR1 level, and the manager may
            // be null.
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                manager.removeAllDynamicShortcuts();
            }
        } else {
            SafeRunner.showDialog(NetworkProbe.createErrorDialog(this));
        }
    }

    /**
     * Also a click handler. Clears both stored filter values and hands null to the cache as its
     * visible servers.
     */
    public void onRemoveFilter(View view) {
        log.getClass();
        ServerListPresenter2 presenter = this.presenter;
        presenter.logger.getClass();
        AppSettings settings = presenter.prefs;
        settings.putInt("selected_filter", -1);
        settings.putString("last_filter_country", null);
        presenter.serverState.setVisibleServers(null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log.getClass();
        this.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onRestart() {
        log.getClass();
        super.onRestart();
    }

    @Override
    public final void onResume() {
        log.getClass();
        this.presenter.attachActivity(this);
        this.paused = false;
        this.disposables = new CompositeDisposable();
        int code = VersionUtil.getOpenVpnVersion(this).index;
        if (code == -1) {
            warningGroup.setVisibility(View.VISIBLE);
            warningText.setText(R.string.openvpn_warning_text);
            warningButton.setText(R.string.install);

            // With index -1 but the app reported as installed, the ovpn_miss dialog is
            // rate-limited by warn_time; without it, the ofa_miss dialog is shown once, as tracked
            // by shown_ofa_msg.
            if (VersionUtil.isOpenVpnInstalled(this)) {
                long time = prefs.preferences.getLong("warn_time", 0L);
                // warn_time defaults to 0, so the first check always shows the dialog and then
                // stores now plus 30 * 60 * 1000 = 1,800,000 ms; a resume ten minutes later finds
                // a future time and skips it.
                if (time < System.currentTimeMillis()) {
                    prefs.putLong("warn_time", System.currentTimeMillis() + 30 * 60 * 1000);
                    ConfirmDialogFragment frag = new ConfirmDialogFragment();
                    frag.callback = this;
                    SafeRunner.commitFragmentSafely(this, frag, "ovpn_miss");
                    FirebaseAnalytics.getInstance(this).logEvent("openvpn_missing", null);
                }
            } else if (!prefs.preferences.getBoolean("shown_ofa_msg", false)) {
                prefs.putBoolean("shown_ofa_msg", true);
                ConfirmDialogFragment frag = new ConfirmDialogFragment();
                frag.iconRes = R.drawable.ic_openvpn;
                frag.titleRes = R.string.ofa_title;
                frag.messageRes = R.string.ofa_missing_message;
                frag.callback = this;
                SafeRunner.commitFragmentSafely(this, frag, "ofa_miss");
            }
        } else if (code < 188) {
            warningGroup.setVisibility(View.VISIBLE);
            warningText.setText(R.string.openvpn_warning_text);
            warningButton.setText(R.string.update);
            if (!prefs.preferences.getBoolean("shown_ofa_v_msg", false)) {
                prefs.putBoolean("shown_ofa_v_msg", true);
                ConfirmDialogFragment frag = new ConfirmDialogFragment();
                frag.iconRes = R.drawable.ic_openvpn;
                frag.titleRes = R.string.ofa_title;
                frag.messageRes = R.string.ofa_update_message;
                frag.positiveButtonRes = R.string.update;
                frag.callback = this;
                SafeRunner.commitFragmentSafely(this, frag, "ofa_update");
            }
        } else {
            warningGroup.setVisibility(View.GONE);
        }

        CompositeDisposable disposables = this.disposables;
        TimeUnit timeUnit = TimeUnit.MINUTES;
        // No initial delay and a one-minute period on the main thread, so MainResultListener gets
        // a tick at once and then every minute until onPause clears it.
        Observable observable = Observable.interval(0L, 1L, timeUnit, AndroidSchedulers.mainThread());
        MainResultListener consumer = new MainResultListener(this);
        Disposable subscription = observable.subscribe(consumer);
        disposables.add(subscription);

        boolean showPing = prefs.getBoolean(R.string.pref_key_list_show_ping, true);
        // Re-reads show-ping so that a change made in settings takes effect; the scroller is
        // inactive while pings are hidden.
        this.serverListController.inactive = !showPing;
        this.hintText.setText(null);
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        log.getClass();
        super.onSaveInstanceState(outState);
        outState.putInt("allCheckActive", this.pendingCheckCount);
        outState.putBoolean("progressActive", this.progressActive);
        outState.putCharSequence("topText", this.statusText.getText());
    }

    @Override
    public final void onStart() {
        log.getClass();
        ActivityResultContracts.StartActivityForResult detailsContract = new ActivityResultContracts.StartActivityForResult();
        this.detailsLauncher = this.registerForResult(new VpnPermissionCallback(3, this), detailsContract);
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        this.settingsLauncher = this.registerForResult(new MainResultListener(this), contract);
        super.onStart();
    }

    @Override
    public final void onStop() {
        this.isFinishing();
        log.getClass();
        super.onStop();
        if (this.isFinishing()) {
            Context appContext = MainApp.appContext;
            MainApp.StateCacheHolder.stateCache.setObserver(StateCache.ChangeObserver.NOOP);
            this.presenter.detachView();
        }
    }

    @Override
    public final void onLoadFinished(String text, String description) {
        if (text != null) {
            Toaster.showToast(this, text + "\n" + description, Toast.LENGTH_LONG);
        }
    }
}
