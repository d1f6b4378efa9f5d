/*
 * Presents the main screen's server list: it loads servers from the repository, merges, sorts,
 * filters and re-checks them, and keeps the activity's list, buttons and progress dialog in step.
 * The constructor starts either a full load or a request for one selected server. Results come
 * back through onServersLoaded, onServerFavorite and onSingleServerFailed, which share the
 * pendingLoad and pendingSelection flags to decide whether a failure leads to a fresh fetch or to
 * an error dialog. attachActivity sets the activity reference and creates the CompositeDisposable
 * that loadServers subscribes into, and detachView clears both. Callbacks that arrive while no
 * activity is attached still update serverState but skip the UI steps.
 */
package app.serverconnect;

import serverlist.SortOrders;
import logging.Logger;

import app.callbacks.DispatchPreferenceListener;
import app.callbacks.DispatchRateDialogListener;
import ui.dialog.InfoDialogFragment;
import ui.dialog.ProgressDialogFragment;
import serverlist.ServerFilter;
import serverlist.ServerSortOrder;
import app.misc.CountryFilter;
import app.misc.SafeRunner;
import app.misc.FilterFactory;
import app.misc.FilterResult;

import app.extras.AppSettings;
import app.extras.ProfileExporter;
import app.extras.ProfileUploader;
import app.extras.ServerFilterState;
import app.extras.ServerLoader;
import app.extras.ServerRepository;
import app.extras.ServerSaveTask;
import app.extras.SupportManager;
import app.extras.ShortcutServices;
import app.extras.UpdateInfo;
import app.extras.VpnController;

import entries.ServerEntry;
import helpers.Bundles;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.joda.time.Instant;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.list.StateCache;
import pw.velnerio.vpnapp.app.list.ServerListScroller;
import pw.velnerio.vpnapp.app.list.ServerVO;

public final class ServerListPresenter2 extends ServerListPresenter {
    public final Logger logger = Logger.getLogger(ServerListPresenter2.class);

    public final Scheduler executor;
    public final UpdateInfo updateInfo;

    public MainActivity activity;

    public CompositeDisposable disposables;
    /**
     * Holds at most one running fetch in its task field; a new ServerFetchTask is started only
     * when that task is null or FINISHED.
     */
    public final ServerLoader refreshTask;
    /**
     * True while a single-server request from loadServersAsync is outstanding; it lets
     * onSingleServerFailed retry once with a fetch, and it keeps onServerFavorite from hiding a
     * progress indicator it did not own.
     */
    public boolean pendingLoad;
    /**
     * Server id handed in as connServerId; it is requested once servers are present and then set
     * to null, so the request never repeats.
     */
    public String pendingSelection;

    public ServerListPresenter2(MainActivity mainActivity, StateCache appState, AppSettings appSettings, VpnController vpnCtrl,
                         ProfileExporter exporter, ProfileUploader uploader, ServerEntry entry, ServerRepository repo,
                         ServerLoader loader, SupportManager sortState, String connServerId,
                         ShortcutServices services, UpdateInfo updateInfo, ServerFilterState filterState) {
        super(mainActivity, appState, appSettings, vpnCtrl, exporter, uploader, entry, repo, sortState, services, filterState);
        Context appContext = MainApp.appContext;
        this.executor = Schedulers.from(MainApp.ExecutorHolder.executor);
        this.pendingLoad = false;
        this.activity = mainActivity;

        this.refreshTask = loader;
        this.pendingSelection = connServerId;
        this.updateInfo = updateInfo;

        // An empty state means nothing has been loaded yet, so the full list is read on an io
        // thread and delivered on the main thread; otherwise only the pending selection is
        // requested, or the list already held is shown.
        if (this.serverState.isEmpty()) {
            RepositoryCallable loadCallable = new RepositoryCallable(1, this.serverRepo);
            Flowable<List<ServerVO>> loadObservable = Flowable.fromCallable(loadCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ServersLoadedConsumer onLoaded = new ServersLoadedConsumer(5, this);
            loadObservable.subscribe(onLoaded);
        } else if (this.pendingSelection != null) {
            this.pendingLoad = true;
            this.serverRepo.loadServersAsync(this.pendingSelection, this);
            // Cleared right after the request so onServersLoaded does not send it a second time.
            this.pendingSelection = null;
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public final void handleServerAction(ServerAction serverAction) {
        logger.getClass();
        super.handleServerAction(serverAction);
    }

    @Override
    public final void detachView() {
        logger.getClass();
        super.detachView();
        // The activity is dropped before the disposables are disposed, so a check result that
        // still slips through sees no activity and skips the UI work.
        this.activity = null;
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            // Set to null so attachActivity builds a new set on the next attach; a disposed
            // CompositeDisposable cannot take new subscriptions.
            this.disposables = null;
        }
    }

    /**
     * Re-checks every known server and delivers one combined result on the main thread. If no
     * servers are held, only the progress dialog is dismissed. filterId, applyLastFilter and
     * sortByPing are passed through to CheckResultConsumer, and infoText goes to the error
     * handler.
     */
    public final void loadServers(int filterId, String infoText, boolean forceRefresh, boolean applyLastFilter, boolean sortByPing) {
        try {
            logger.getClass();
            // With nothing to check, the progress shown by the caller is removed and no stream is
            // built.
            if (this.serverState.isEmpty()) {
                MainActivity mainActivity = this.activity;
                if (mainActivity != null) {
                    mainActivity.hideProgress();
                }
                return;
            }
            this.analytics.logEvent("check", null);
            MainActivity activity = this.activity;
            if (activity != null) {
                int total = this.serverState.getAllServers().size();
                MainActivity.log.getClass();
                activity.progressActive = false;
                activity.pendingCheckCount = total;
                // An existing dialog is reused by changing its title and resetting its text to 0
                // of total; a new fragment is committed only while the activity is not paused.
                if (activity.progressDialog != null) {
                    String restTitle = activity.getString(R.string.refreshing_server);
                    activity.progressDialog.progressDialog.setTitle(restTitle);
                    String restText = activity.getString(R.string.checked_servers, new Object[]{Integer.valueOf(0), Integer.valueOf(total)});
                    activity.progressDialog.updateText(restText);
                } else if (!activity.paused) {
                    ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
                    Bundle args = new Bundle(2);
                    args.putString("title", activity.getString(R.string.refreshing_server));
                    args.putString("text", activity.getString(R.string.checked_servers, 0, total));
                    progressDialogFragment.setArguments(args);
                    SafeRunner.commitFragmentSafely(activity, progressDialogFragment, "progress");
                }
                activity.disableConnect();
            }
            // The snapshot keeps the stream and the buffer size fixed even if serverState changes
            // while the check runs.
            ImmutableList<ServerVO> allServers = ImmutableList.copyOf(this.serverState.getAllServers());
            AtomicInteger doneCount = new AtomicInteger();
            CompositeDisposable compositeDisposable = this.disposables;
            Flowable<ServerVO> subscribed = Flowable.fromIterable(allServers).subscribeOn(Schedulers.computation());
            // forceRefresh goes to StaleServerFilter, which decides which servers in the snapshot
            // are due for a check.
            StaleServerFilter staleFilter = new StaleServerFilter(forceRefresh);
            Flowable<ServerVO> filtered = subscribed.filter(staleFilter);
            Mapper mapper = new Mapper(3, this);
            Flowable<ServerVO> allResults = filtered.flatMap(mapper);
            // Each checked server increments doneCount as it arrives, before the results are
            // gathered into a list.
            PendingCounter pendingCounter = new PendingCounter(this, doneCount);
            Flowable<ServerVO> countedResults = allResults.doOnNext(pendingCounter);
            // The buffer size equals the snapshot size, so it is never smaller than the number of
            // results; for 10 servers of which 4 pass the filter, one list of 4 is emitted on
            // completion.
            int size = allServers.size();
            // All results are collected into a single list and delivered on the main thread
            // (an empty one when no server was due for a check, so the filter and sort still apply).
            Flowable<List<ServerVO>> listResults = countedResults.buffer(size, size).defaultIfEmpty(Collections.emptyList()).observeOn(AndroidSchedulers.mainThread());
            // infoText reaches the user only through this completion handler, after every result
            // has been gathered.
            ServerErrorHandler errorHandler = new ServerErrorHandler(this, infoText);
            Flowable<List<ServerVO>> completedResults = listResults.doOnComplete(errorHandler);
            DispatchPreferenceListener dispatchToMainThread = new DispatchPreferenceListener(2, this);
            // The subscription lives in the set made by attachActivity, so detachView cancels a
            // check that is still running.
            compositeDisposable.add(completedResults.doOnError(dispatchToMainThread)
                    .subscribe(new CheckResultConsumer(this, applyLastFilter, filterId, sortByPing)));
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves unchanged through rethrow, with no wrapping.
            throw rethrow(th);
        }
    }

    public final void showEmptyState(boolean empty) {
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            Logger logger = MainActivity.log;
            logger.getClass();
            // Empty shows the primary button instead of the list; the non-empty branch uses
            // INVISIBLE, so the hidden button keeps its place in the layout.
            if (empty) {
                mainActivity.primaryButton.setVisibility(View.VISIBLE);
                mainActivity.serverList.setVisibility(View.GONE);
            } else {
                mainActivity.primaryButton.setVisibility(View.INVISIBLE);
                mainActivity.serverList.setVisibility(View.VISIBLE);
            }
            // The remove-filter button stays when a filter hides every server.
            mainActivity.secondaryButton.setVisibility(empty || this.serverState.hasVisibleServers() ? View.INVISIBLE : View.VISIBLE);
            // Clears the progress flag that loadServers also resets, so the connect control can be
            // enabled again once nothing is running.
            mainActivity.progressActive = false;
            mainActivity.enableConnectIfIdle();
            logger.getClass();
            mainActivity.serverList.getAdapter().notifyDataSetChanged();
            ServerListScroller scroller = mainActivity.serverListController;
            RecyclerView serverList = mainActivity.serverList;
            // Resetting both remembered positions to -1 makes the next onScrolled call treat the
            // whole visible range as new, even when the list has not moved.
            scroller.lastFirstVisible = -1;
            scroller.lastLastVisible = -1;
            scroller.onScrolled(serverList, 0, 0);
        }
    }

    public final void applyFilter(int selectedFilter, boolean autoApply) {
        logger.getClass();
        ServerFilter sf;
        // Filter id 1025 rebuilds the filter for the last chosen country from preferences; if none
        // is stored, it falls back to the filter for id -1.
        if (selectedFilter == 1025) {
            String lastFilterCountry = this.prefs.preferences.getString("last_filter_country", null);
            if (lastFilterCountry != null) {
                ServerFilter filter = FilterFactory.withTrafficFilter(autoApply, new CountryFilter(lastFilterCountry));
                sf = new FilterResult(filter.key, filter);
            } else {
                sf = FilterFactory.createFilter(-1, autoApply);
            }
        } else {
            sf = FilterFactory.createFilter(selectedFilter, autoApply);
        }
        // The analytics event records the key of the filter actually applied, so the fallback key
        // is logged when no country is stored.
        Bundle filter = Bundles.of("content_type", sf.key);
        this.analytics.logEvent("filter", filter);
        this.serverState.setVisibleServers(sf);
    }

    public final void onServerFavorite(ServerVO server) {
        logger.getClass();
        // Read before the background task runs, so it shows whether the server was already a
        // favorite and thus already in the list.
        boolean wasFavorite = this.serverRepo.isFavorite(server.hostName);
        // SERIAL_EXECUTOR runs this write in order with the ServerSaveTask queued by
        // onServersLoaded, so the two repository updates never overlap.
        AsyncTask.SERIAL_EXECUTOR.execute(new FavoriteTask(this.serverRepo, 3, server));
        this.serverState.setServerStatus(server, ServerVO.ServerStatus.FAVORITE);
        this.serverRepo.cacheServer(server);
        AppSettings settings = this.prefs;
        long loadDateMillis = settings.preferences.getLong("loadDateLong", 0L);
        // A stored date of 0 means no load time was ever saved, so the current time is stored and
        // shown instead.
        if (loadDateMillis == 0) {
            Instant now = new Instant();
            settings.putLong("loadDateLong", now.getMillis());
            if (this.activity != null) {
                this.activity.showLastUpdated(now);
            }
        }
        // Progress is hidden only when this call did not come from a single-server request; the
        // flag is cleared either way.
        if (!this.pendingLoad) {
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                mainActivity.hideProgress();
            }
        }
        this.pendingLoad = false;
        // Adding only a new favorite avoids a second list entry for a server the list already
        // holds.
        if (!wasFavorite) {
            this.serverState.addServer(server);
        }
        ServerVO activeServer = this.serverState.getActiveServerVO();
        // Changes the active server and logs the view only when it differs, so selecting the
        // current server again logs no duplicate event.
        if (activeServer == null || !activeServer.equals(server)) {
            this.serverState.setActiveServer(server);
            trackActiveServer(false);
        }
        showEmptyState(false);
    }

    public final void onSingleServerFailed(String selectedServerId) {
        logger.getClass();
        // The first failure of a pending request retries once with a ServerFetchTask; since the
        // flag is cleared first, a second failure falls through to the error dialog.
        if (this.pendingLoad) {
            this.pendingLoad = false;
            logger.getClass();
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                mainActivity.showProgress();
            }
            ServerLoader serverLoader = this.refreshTask;
            if (serverLoader.task == null || serverLoader.task.getStatus() == AsyncTask.Status.FINISHED) {
                serverLoader.task = new ServerLoader.ServerFetchTask(serverLoader.context, this, selectedServerId, serverLoader.repository)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            return;
        }
        MainActivity activity = this.activity;
        if (activity != null) {
            activity.hideProgress();
            MainActivity.log.getClass();
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.setArguments(Bundles.of("server", selectedServerId));
            SafeRunner.commitFragmentSafely(activity, infoDialogFragment, "single_error");
            // Called only while an activity is attached, so a failure while detached leaves the
            // list state untouched.
            showEmptyState(true);
        }
    }

    public final void onServersLoaded(String str, List list, boolean forceRefresh) {
        List list2 = list;
        list.size();
        logger.getClass();
        // An empty result with a pending selection fetches that server on its own instead of
        // showing the empty screen.
        if (list.isEmpty()) {
            if (this.pendingSelection != null) {
                logger.getClass();
                MainActivity mainActivity = this.activity;
                if (mainActivity != null) {
                    mainActivity.showProgress();
                }
                ServerLoader serverLoader = this.refreshTask;
                if (serverLoader.task == null || serverLoader.task.getStatus() == AsyncTask.Status.FINISHED) {
                    serverLoader.task = new ServerLoader.ServerFetchTask(serverLoader.context, this, pendingSelection, serverLoader.repository)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                this.pendingSelection = null;
                return;
            }
            showEmptyState(true);
            return;
        }
        AppSettings settings = this.prefs;
        // Defaults to true when the setting was never saved.
        boolean keepFavorites = settings.getBoolean(R.string.prefIsServerJsonCached, true);
        if (forceRefresh && keepFavorites) {
            // Collects the loaded servers and the current favorites into one set
            ImmutableSet.Builder<ServerVO> builder = ImmutableSet.<ServerVO>builder().addAll((List<ServerVO>) list);
            for (ServerVO serverVO : this.serverState.getAllServers()) {
                if (serverVO.status == ServerVO.ServerStatus.FAVORITE) {
                    builder.add(serverVO);
                }
            }
            ImmutableSet<ServerVO> servers = builder.build();
            list2 = new ArrayList<>(servers);
        }
        // An ordering of 0 or less leaves the list unsorted. The default 4101 is skipped only on a
        // forced refresh, where loadServers then receives true as sortByPing.
        int ordering = settings.preferences.getInt("ordering", 4101);
        boolean isOrderById = ordering == 4101;
        if (ordering > 0) {
            if (!isOrderById || !forceRefresh) {
                // When no merge happened, list2 is the caller's own list, which is sorted in
                // place.
                Collections.sort(list2, SortOrders.fromId(ordering));
            }
        }
        this.serverState.setAllServers(list2);
        Instant loadDate;
        if (forceRefresh) {
            ServerRepository serverRepository = this.serverRepo;
            serverRepository.getClass();
            list2.size();
            serverRepository.log.getClass();
            // The saved snapshot is taken after sorting, and the save runs on the serial executor
            // behind any queued favorite writes.
            ImmutableList<ServerVO> allServers = ImmutableList.copyOf((List<ServerVO>) list2);
            AsyncTask.SERIAL_EXECUTOR.execute(new ServerSaveTask(serverRepository, allServers, keepFavorites));
            if (this.activity != null) {
                list2.size();
                MainActivity.log.getClass();
            }
            loadDate = new Instant();
            settings.putLong("loadDateLong", loadDate.getMillis());
        } else {
            // With no stored date the value is 0, so the shown time is the epoch.
            loadDate = new Instant(settings.preferences.getLong("loadDateLong", 0L));
        }
        MainActivity activity = this.activity;
        if (activity != null) {
            activity.showLastUpdated(loadDate);
            boolean autoUpdate = settings.getBoolean(R.string.prefIsServerJsonAutoUpdate, false);
            int filterId = settings.preferences.getInt("selected_filter", -1);
            // Servers are re-checked only on a forced refresh with auto update on or the 4101
            // ordering; otherwise the saved filter is applied here and any error text is shown at
            // once.
            if (!forceRefresh || (!autoUpdate && !isOrderById)) {
                // Only positive ids are applied, so the default of -1 leaves the current visible
                // servers unchanged.
                if (filterId > 0) {
                    applyFilter(filterId, autoUpdate);
                }
                this.activity.hideProgress();
                if (str != null) {
                    this.activity.showErrorDialog(str, true);
                }
            } else {
                // The error text travels on to loadServers and is shown by its completion handler,
                // after the check.
                loadServers(filterId, str, true, autoUpdate, isOrderById);
            }
            refreshAdapter();
        }
        if (this.pendingSelection != null) {
            this.pendingLoad = true;
            // A pending selection is requested after the list is stored, and the method returns
            // before showEmptyState; the later callbacks update the screen.
            this.serverRepo.loadServersAsync(this.pendingSelection, this);
            this.pendingSelection = null;
            return;
        }
        showEmptyState(false);
    }

    public final void refreshAdapter() {
        logger.getClass();
        MainActivity activity = this.activity;
        if (activity != null) {
            MainActivity.log.getClass();
            activity.serverList.getAdapter().notifyDataSetChanged();
            ServerListScroller scroller = activity.serverListController;
            RecyclerView serverList = activity.serverList;
            scroller.lastFirstVisible = -1;
            scroller.lastLastVisible = -1;
            scroller.onScrolled(serverList, 0, 0);
        }
    }

    public final void attachActivity(MainActivity mainActivity) {
        logger.getClass();
        log.getClass();
        // Both references are set so base-class calls through view and this class's calls through
        // activity reach the same screen.
        this.view = mainActivity;
        mainActivity.onActiveServerChanged(true);
        this.activity = mainActivity;
        refreshAdapter();
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        // The update notice takes precedence: when it is shown the method returns, so a message of
        // the day waits for a later attach.
        if (this.updateInfo.newVersionAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.app_update_dialog_title);
            builder.setIcon(R.drawable.ic_info_grey_24dp);
            builder.setMessage(R.string.newVersionMessage);
            DispatchRateDialogListener dispatchRateDialogListener = new DispatchRateDialogListener(0, mainActivity);
            builder.setNeutralButton(R.string.cancel, dispatchRateDialogListener);
            builder.setPositiveButton(R.string.ok, null);
            SafeRunner.showDialog(builder);
            if (this.updateInfo.newVersionAvailable) {
                AppSettings settings = this.updateInfo.prefs;
                // The announced version code is stored as consumed and then removed, and the flag
                // is cleared, so the same update is offered only once.
                int newVersionCode = settings.preferences.getInt("au_version_code", 0);
                settings.putInt("au_version_consumed", newVersionCode);
            }
            this.updateInfo.prefs.preferences.edit().remove("au_version_code").apply();
            this.updateInfo.newVersionAvailable = false;
            return;
        }
        if (this.updateInfo.motd != null) {
            // The message is removed from preferences and from the field before the dialog opens,
            // so it is shown only once.
            this.updateInfo.prefs.preferences.edit().remove("au_motd_msg").apply();
            String motdMessage = this.updateInfo.motd;
            this.updateInfo.motd = null;
            AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
            builder2.setTitle(R.string.motd);
            builder2.setIcon(R.drawable.ic_chat_grey_24dp);
            builder2.setMessage(motdMessage);
            builder2.setPositiveButton(R.string.ok, null);
            SafeRunner.showDialog(builder2);
        }
    }

    public final void trackActiveServer(boolean connected) {
        ServerVO connectedServer = this.serverState.getActiveServerVO();
        // With no active server nothing is logged and the activity is not told about a change.
        if (connectedServer == null) {
            return;
        }
        Bundle bundle = new Bundle(3);
        bundle.putString("item_id", connectedServer.hostName);
        bundle.putString("item_name", connectedServer.name);
        // The status enum is logged by its string form, so the category is the constant's name
        // unless ServerStatus overrides toString.
        bundle.putString("item_category", String.valueOf(connectedServer.status));
        this.analytics.logEvent("view_item", bundle);
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            mainActivity.onActiveServerChanged(connected);
        }
    }

    public final void sortServers(int key) {
        logger.getClass();
        ServerSortOrder order = SortOrders.fromId(key);
        this.serverState.sortServers(order);
        Bundle bundle = Bundles.of("content_type", order.contentType);
        this.analytics.logEvent("sort", bundle);
        // The key is stored under ordering, which onServersLoaded reads to sort the next loaded
        // list.
        this.prefs.putInt("ordering", key);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        // The cast to T is erased and unchecked, so cause is thrown as it is. Declaring a
        // RuntimeException return type lets callers write throw rethrow(th) to end a method
        // without a return value.
        throw (T) cause;
    }
}
