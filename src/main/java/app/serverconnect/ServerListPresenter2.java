package app.serverconnect;

import D3.e_2;
import D3.f;
import D3.g_2;
import D3.m_2;
import D3.n_2;
import D3.o_2;

import G1.SortOrders;
import G2.Logger;
import G2.ServersLoadedConsumer;

import M2.FavoriteTask;
import N2.Mapper;
import N4.DispatchPreferenceListener;
import N4.DispatchRateDialogListener;
import O4.PendingCounter;
import R4.InfoDialogFragment;
import R4.ProgressDialogFragment;
import S4.RepositoryCallable;
import U4.ServerFilter;
import U4.ServerSortOrder;
import V4.CountryFilter;
import V4.DialogHelper;
import V4.FilterFactory;
import V4.FilterResult;
import W0.ServerErrorHandler;

import app.extras.AppSettings;
import app.extras.ProfileExporter;
import app.extras.ProfileUploader;
import app.extras.ServerFilterState;
import app.extras.ServerLoader;
import app.extras.ServerRepository;
import app.extras.ServerSaveTask;
import app.extras.ServerSortState;
import app.extras.ShortcutServices;
import app.extras.UpdateInfo;
import app.extras.VpnController;

import e5.ServerAction;

import y0.ServerEntry;
import z2.Bundles;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.Instant;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.list.StateCache;
import pw.velnerio.vpnapp.app.list.ServerListScroller;
import pw.velnerio.vpnapp.app.list.ServerVO;

public final class ServerListPresenter2 extends ServerListPresenter {
    public final Logger logger = Logger.getLogger(ServerListPresenter2.class);

    public final F3.d_2 executor;
    public final UpdateInfo updateInfo;

    public MainActivity activity;

    public x3.a_2 disposables;
    public final ServerLoader refreshTask;
    public boolean pendingLoad;
    public String pendingSelection;

    public ServerListPresenter2(MainActivity mainActivity, StateCache appState, AppSettings appSettings, VpnController vpnCtrl,
                         ProfileExporter exporter, ProfileUploader uploader, ServerEntry entry, ServerRepository repo,
                         ServerLoader loader, ServerSortState sortState, String connServerId,
                         ShortcutServices services, UpdateInfo updateInfo, ServerFilterState filterState) {
        super(mainActivity, appState, appSettings, vpnCtrl, exporter, uploader, entry, repo, sortState, services, filterState);
        Context appContext = MainApp.appContext;
        ExecutorService backgroundExecutor = MainApp.AppExecutors.background;
        v3.c_2 defaultScheduler = K3.a_2.a;
        this.executor = new F3.d_2(backgroundExecutor);
        this.pendingLoad = false;
        this.activity = mainActivity;

        this.refreshTask = loader;
        this.pendingSelection = connServerId;
        this.updateInfo = updateInfo;

        // When no servers are held, they are loaded from the repository off the main thread and
        // handed back on it. Otherwise a pending selection is fetched on its own, and failing that
        // the list is shown directly.
        if (this.serverState.isEmpty()) {
            RepositoryCallable loadCallable = new RepositoryCallable(1, this.serverRepo);
            int bufferSize = v3.a_2.x;
            v3.a_2 loadObservable = new g_2<>(loadCallable).f(K3.a_2.c).b(w3.a_2.a());
            ServersLoadedConsumer onLoaded = new ServersLoadedConsumer(5, this);
            loadObservable.d(new G3.c_2<>(onLoaded));
        } else if (this.pendingSelection != null) {
            // pendingLoad marks that the single-server result belongs to the startup selection.
            // onServerFavorite and onSingleServerFailed read it.
            this.pendingLoad = true;
            this.serverRepo.loadSingleServer(this.pendingSelection, this);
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
        // Cleared so later callbacks skip all UI work until attachActivity runs again.
        this.activity = null;
        x3.a_2 compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            // Disposes the pending checks and drops the container. attachActivity creates a new
            // one.
            compositeDisposable.b();
            this.disposables = null;
        }
    }

    /**
     * Re-checks every known server and delivers one combined result on the main thread. If no
     * servers are held, only the progress dialog is dismissed. lastSelectedFilter, applyLastFilter
     * and mUpdateWidgetData are passed through to CheckResultConsumer, and mSelectedServerId goes
     * to the error handler.
     */
    public final void loadServers(int lastSelectedFilter, String mSelectedServerId, boolean forceRefresh, boolean applyLastFilter, boolean mUpdateWidgetData) {
        try {
            logger.getClass();
            if (this.serverState.isEmpty()) {
                MainActivity mainActivity = this.activity;
                if (mainActivity != null) {
                    mainActivity.dismissProgress();
                }
                return;
            }
            this.analytics.logEvent("check", null);
            MainActivity activity = this.activity;
            if (activity != null) {
                int total = this.serverState.getAllServers().size();
                MainActivity.log.getClass();
                // Resets the cancel flag and records the total before any result arrives, so the
                // progress text can count against the full list.
                activity.checkCancelled = false;
                activity.checkTotal = total;
                // An existing progress dialog is reused and retitled. A new fragment is shown only
                // while the activity has not saved its state, because showing a fragment after
                // that point is rejected.
                if (activity.progressDialog != null) {
                    String restTitle = activity.getString(R.string.refreshing_server);
                    activity.progressDialog.dialog.setTitle(restTitle);
                    String restText = activity.getString(R.string.checked_servers, new Object[]{Integer.valueOf(0), Integer.valueOf(total)});
                    activity.progressDialog.setMessage(restText);
                } else if (!activity.stateSaved) {
                    ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
                    Bundle args = new Bundle(2);
                    args.putString("title", activity.getString(R.string.refreshing_server));
                    args.putString("text", activity.getString(R.string.checked_servers));
                    progressDialogFragment.d0(args);
                    DialogHelper.showFragment(activity, progressDialogFragment, "progress");
                }
                activity.onCheckStarted();
            }
            // The snapshot taken here fixes the server count for the whole check. Servers added
            // afterwards are not checked in this run.
            t2.d_2 allServers = t2.d_2.m((List) this.serverState.getAllServers());
            AtomicInteger doneCount = new AtomicInteger();
            x3.a_2 compositeDisposable = this.disposables;
            int bufferSize = v3.a_2.x;
            B3.b_2.n("source is null", allServers);
            o_2 subscribed = new D3.h_2<>(allServers).f(K3.a_2.b);
            // With forceRefresh false, StaleServerFilter decides which servers are checked at all.
            StaleServerFilter staleFilter = new StaleServerFilter(forceRefresh);
            e_2 filtered = new e_2<>(subscribed, staleFilter);
            Mapper mapper = new Mapper(3, this);
            int maxConcurrency = v3.a_2.x;
            B3.b_2.p("maxConcurrency", maxConcurrency);
            B3.b_2.p("bufferSize", maxConcurrency);
            v3.a_2 allResults;
            // A source that can yield its single value directly skips the concurrent merge. A null
            // value there produces the empty result.
            if ((Object) filtered instanceof C3.d_2) {
                Object value = ((C3.d_2) (Object) filtered).call();
                if (value == null) {
                    allResults = D3.d_2.y;
                } else {
                    allResults = new n_2<>(value, mapper);
                }
            } else {
                // Concurrency and buffer size both use the library's default buffer size.
                allResults = new f<>(filtered, mapper, maxConcurrency, maxConcurrency);
            }
            // PendingCounter is handed doneCount, so the completed checks can be counted as each
            // result passes through.
            PendingCounter pendingCounter = new PendingCounter(this, doneCount);
            B3.a_2.b_2 emptyConsumer = B3.a_2.c;
            B3.a_2.a_3 emptyAction = B3.a_2.b;
            D3.c_2 countedResults = new D3.c_2<>(allResults, pendingCounter, emptyConsumer, emptyAction);
            // Count and skip are both the full list size. For example, with 40 servers, all
            // results are buffered into one list of up to 40 entries, emitted once.
            int size = allServers.size();
            B3.b_2.p("count", size);
            B3.b_2.p("skip", size);
            // All results are collected into a single list and delivered on the main thread
            m_2 listResults = new D3.b_2<>(countedResults, size, size).b(w3.a_2.a());
            ServerErrorHandler errorHandler = new ServerErrorHandler(this, mSelectedServerId);
            D3.c_2 completedResults = new D3.c_2<>(listResults, emptyConsumer, emptyConsumer, errorHandler);
            DispatchPreferenceListener dispatchToMainThread = new DispatchPreferenceListener(2, this);
            // The subscription is added to disposables, so detachView can cancel an in-flight
            // check. This dereferences disposables without a null check, so attachActivity must
            // have run first.
            compositeDisposable.d(new D3.c_2<>(completedResults, emptyConsumer, dispatchToMainThread, emptyAction)
                    .c(new CheckResultConsumer(this, applyLastFilter, lastSelectedFilter, mUpdateWidgetData)));
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged instead of wrapping it.
            throw rethrow(th);
        }
    }

    /**
     * true shows the empty view and hides the list. false uses INVISIBLE (4), not GONE, for the
     * empty view, so it keeps its layout space.
     */
    public final void showEmptyState(boolean z) {
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            Logger logger = MainActivity.log;
            logger.getClass();
            if (z) {
                mainActivity.emptyView.setVisibility(0);
                mainActivity.serverList.setVisibility(8);
            } else {
                mainActivity.emptyView.setVisibility(4);
                mainActivity.serverList.setVisibility(0);
            }
            mainActivity.progressView.setVisibility(4);
            mainActivity.checkCancelled = false;
            mainActivity.onListStateChanged();
            logger.getClass();
            mainActivity.serverList.getAdapter().notifyDataSetChanged();
            ServerListScroller scroller = mainActivity.scroller;
            RecyclerView serverList = mainActivity.serverList;
            // Resetting both positions to -1 makes the scroller treat every visible row as new on
            // the synthetic zero scroll.
            scroller.firstPosition = -1;
            scroller.lastPosition = -1;
            scroller.onScrolled(serverList, 0, 0);
        }
    }

    public final void applyFilter(int selectedFilter, boolean autoApply) {
        logger.getClass();
        ServerFilter sf;
        // 1025 reuses the last saved country. Without one it falls back to filter id -1.
        if (selectedFilter == 1025) {
            String lastFilterCountry = this.prefs.sharedPreferences.getString("last_filter_country", null);
            if (lastFilterCountry != null) {
                ServerFilter filter = FilterFactory.createCountry(autoApply, new CountryFilter(lastFilterCountry));
                sf = new FilterResult(filter.contentType, filter);
            } else {
                sf = FilterFactory.create(-1, autoApply);
            }
        } else {
            sf = FilterFactory.create(selectedFilter, autoApply);
        }
        Bundle filter = Bundles.of("content_type", sf.contentType);
        this.analytics.logEvent("filter", filter);
        this.serverState.setVisibleServers(sf);
    }

    /**
     * Handles a single server that was just loaded. It marks the server favorite, caches it, and
     * makes it active if it is not already.
     */
    public final void onServerFavorite(ServerVO server) {
        String selectedServerId = server.id;
        logger.getClass();
        boolean wasFavorite = this.serverRepo.isFavorite(server.id);
        this.serverRepo.logger.getClass();
        AsyncTask.SERIAL_EXECUTOR.execute(new FavoriteTask(this.serverRepo, 3, server));
        this.serverState.setServerStatus(server, ServerVO.ServerStatus.FAVORITE);
        this.serverRepo.cacheServer(server);
        AppSettings settings = this.prefs;
        long loadDateMillis = settings.sharedPreferences.getLong("loadDateLong", 0L);
        // A load date of 0 means nothing was loaded before, so now is recorded as the first load
        // date.
        if (loadDateMillis == 0) {
            Instant now = new Instant();
            settings.putLong("loadDateLong", now.getMillis());
            if (this.activity != null) {
                this.activity.showLoadDate(now);
            }
        }
        // During a startup selection load the progress dialog stays open. pendingLoad is cleared
        // either way.
        if (!this.pendingLoad) {
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                mainActivity.dismissProgress();
            }
        }
        this.pendingLoad = false;
        // Only servers that were not yet favorites are added, which avoids duplicate entries.
        if (!wasFavorite) {
            this.serverState.addServer(server);
        }
        ServerVO activeServer = this.serverState.getActiveServerVO();
        if (activeServer == null || !activeServer.equals(server)) {
            this.serverState.setActiveServer(server);
            trackActiveServer(false);
        }
        showEmptyState(false);
    }

    public final void onSingleServerFailed(String selectedServerId) {
        logger.getClass();
        // The first failure of a startup selection retries through a network fetch. A second
        // failure shows the error dialog and the empty state.
        if (this.pendingLoad) {
            this.pendingLoad = false;
            logger.getClass();
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                mainActivity.showProgress();
            }
            ServerLoader serverLoader = this.refreshTask;
            serverLoader.logger.getClass();
            // A new fetch starts only when none is running, so repeated failures never run two
            // fetches at once.
            if (serverLoader.fetchTask == null || serverLoader.fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                serverLoader.fetchTask = new ServerLoader.ServerFetchTask(serverLoader.context, this, selectedServerId, serverLoader.repository)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                serverLoader.logger.getClass();
            }
            return;
        }
        MainActivity activity = this.activity;
        if (activity != null) {
            activity.dismissProgress();
            MainActivity.log.getClass();
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.d0(Bundles.of("server", selectedServerId));
            DialogHelper.showFragment(activity, infoDialogFragment, "single_error");
            showEmptyState(true);
        }
    }

    /**
     * An empty result with a pending selection falls back to fetching that one server. An empty
     * result without one shows the empty state.
     */
    public final void onServersLoaded(String str, List list, boolean forceRefresh) {
        List list2 = list;
        list.size();
        logger.getClass();
        if (list.isEmpty()) {
            if (this.pendingSelection != null) {
                logger.getClass();
                MainActivity mainActivity = this.activity;
                if (mainActivity != null) {
                    mainActivity.showProgress();
                }
                ServerLoader serverLoader = this.refreshTask;
                serverLoader.logger.getClass();
                if (serverLoader.fetchTask == null || serverLoader.fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                    serverLoader.fetchTask = new ServerLoader.ServerFetchTask(serverLoader.context, this, pendingSelection, serverLoader.repository)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    serverLoader.logger.getClass();
                }
                this.pendingSelection = null;
                return;
            }
            showEmptyState(true);
            return;
        }
        AppSettings settings = this.prefs;
        boolean autoPurchase = settings.getBoolean(R.string.prefIsServerJsonCached, true);
        // On a forced refresh with the cached-JSON preference on, favorites already held are
        // merged into the new list. The set built here drops duplicates, keeping the loaded
        // entries first.
        if (forceRefresh && autoPurchase) {
            // Collects the loaded servers and the current favorites into one set
            int setMarker = t2.e_2.z;
            t2.c_2.a_2 builder = new t2.e_2.a_2<>();
            addLoaded: {
                if (list instanceof Collection) {
                    Collection collection = (Collection) list;
                    builder.b(collection.size());
                    // An immutable source collection copies its elements straight into the builder
                    // array instead of going through the loop.
                    if (collection instanceof t2.c_2) {
                        t2.c_2 immutableCollection = (t2.c_2) collection;
                        Object[] contents = builder.a;
                        builder.b = immutableCollection.d(builder.b, contents);
                        break addLoaded;
                    }
                }
                for (Object obj : list) {
                    obj.getClass();
                    builder.a(obj);
                }
            }
            for (ServerVO serverVO : this.serverState.getAllServers()) {
                if (serverVO.status == ServerVO.ServerStatus.FAVORITE) {
                    builder.a(serverVO);
                }
            }
            int count = builder.b;
            AbstractCollection servers;
            // Zero and one element use the shared empty set and a singleton. Larger counts build a
            // full set and mark the builder's array as shared.
            if (count != 0) {
                if (count != 1) {
                    servers = t2.e_2.m(count, builder.a);
                    builder.b = servers.size();
                    builder.c = true;
                } else {
                    Object obj2 = builder.a[0];
                    Objects.requireNonNull(obj2);
                    int singletonMarker = t2.e_2.z;
                    servers = new t2.k_2<>(obj2);
                }
            } else {
                int emptyMarker = t2.e_2.z;
                servers = t2.j_2.G;
            }
            list2 = new ArrayList<>(servers);
        }
        // 4101 is the default ordering. On a forced refresh with that ordering, sorting is skipped
        // and the loaded order is kept.
        int ordering = settings.sharedPreferences.getInt("ordering", 4101);
        boolean isOrderById = ordering == 4101;
        if (ordering > 0) {
            if (!isOrderById || !forceRefresh) {
                Collections.sort(list2, SortOrders.fromId(ordering));
            }
        }
        this.serverState.setAllServers(list2);
        Instant loadDate;
        if (forceRefresh) {
            ServerRepository serverRepository = this.serverRepo;
            serverRepository.getClass();
            list2.size();
            serverRepository.logger.getClass();
            t2.d_2 allServers = t2.d_2.m((List) list2);
            // Persisting runs on the serial executor, so it stays ordered after the favorite
            // writes queued the same way.
            AsyncTask.SERIAL_EXECUTOR.execute(new ServerSaveTask(serverRepository, allServers, autoPurchase));
            if (this.activity != null) {
                list2.size();
                MainActivity.log.getClass();
            }
            loadDate = new Instant();
            settings.putLong("loadDateLong", loadDate.getMillis());
        } else {
            // Without a refresh, the stored date is shown. If it was never set, that is epoch 0.
            loadDate = new Instant(settings.sharedPreferences.getLong("loadDateLong", 0L));
        }
        MainActivity activity = this.activity;
        if (activity != null) {
            activity.showLoadDate(loadDate);
            boolean autoUpdate = settings.getBoolean(R.string.prefIsServerJsonAutoUpdate, false);
            int filterId = settings.sharedPreferences.getInt("selected_filter", -1);
            // A forced refresh with auto-update on, or with the default ordering, immediately
            // starts a full check. Otherwise the saved filter is applied, and a positive id is
            // required for that.
            if (!forceRefresh || (!autoUpdate && !isOrderById)) {
                if (filterId > 0) {
                    applyFilter(filterId, autoUpdate);
                }
                this.activity.dismissProgress();
                if (str != null) {
                    this.activity.selectServer(str, true);
                }
            } else {
                loadServers(filterId, str, true, autoUpdate, isOrderById);
            }
            refreshAdapter();
        }
        // A pending selection is loaded only after the list is in place. It is then cleared so it
        // runs once.
        if (this.pendingSelection != null) {
            this.pendingLoad = true;
            this.serverRepo.loadSingleServer(this.pendingSelection, this);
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
            ServerListScroller scroller = activity.scroller;
            RecyclerView serverList = activity.serverList;
            scroller.firstPosition = -1;
            scroller.lastPosition = -1;
            scroller.onScrolled(serverList, 0, 0);
        }
    }

    /**
     * view must be set before showActiveServer. The disposables container is created lazily here,
     * because loadServers depends on it.
     */
    public final void attachActivity(MainActivity mainActivity) {
        logger.getClass();
        log.getClass();
        this.view = mainActivity;
        mainActivity.showActiveServer(true);
        this.activity = mainActivity;
        refreshAdapter();
        if (this.disposables == null) {
            this.disposables = new x3.a_2();
        }
        if (this.updateInfo.isNewVersion) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.d(R.string.app_update_dialog_title);
            AlertController.AlertParams alertParams = builder.a;
            alertParams.c = R.drawable.ic_info_grey_24dp;
            builder.b(R.string.newVersionMessage);
            DispatchRateDialogListener dispatchRateDialogListener = new DispatchRateDialogListener(0, mainActivity);
            alertParams.l = alertParams.a.getText(R.string.cancel);
            alertParams.n = dispatchRateDialogListener;
            builder.c(R.string.ok, null);
            DialogHelper.show(builder);
            // Records the announced version code as consumed, then removes it, so the update
            // dialog appears only once.
            if (this.updateInfo.isNewVersion) {
                AppSettings settings = this.updateInfo.settings;
                int newVersionCode = settings.sharedPreferences.getInt("au_version_code", 0);
                settings.putInt("au_version_consumed", newVersionCode);
            }
            // The update dialog takes precedence, so a message of the day waits for a later
            // attach.
            this.updateInfo.settings.sharedPreferences.edit().remove("au_version_code").apply();
            this.updateInfo.isNewVersion = false;
            return;
        }
        if (this.updateInfo.motdMessage != null) {
            // The message is removed from storage and memory before it is shown, so it is
            // displayed only once.
            this.updateInfo.settings.sharedPreferences.edit().remove("au_motd_msg").apply();
            String motdMessage = this.updateInfo.motdMessage;
            this.updateInfo.motdMessage = null;
            AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
            builder2.d(R.string.motd);
            AlertController.AlertParams alertParams2 = builder2.a;
            alertParams2.c = R.drawable.ic_chat_grey_24dp;
            alertParams2.g = motdMessage;
            builder2.c(R.string.ok, null);
            DialogHelper.show(builder2);
        }
    }

    /**
     * Does nothing without an active server. Otherwise it logs the server's id, name and category,
     * and updates the active-server view.
     */
    public final void trackActiveServer(boolean connected) {
        ServerVO connectedServer = this.serverState.getActiveServerVO();
        if (connectedServer == null) {
            return;
        }
        Bundle bundle = new Bundle(3);
        bundle.putString("item_id", connectedServer.id);
        bundle.putString("item_name", connectedServer.name);
        bundle.putString("item_category", connectedServer.category);
        this.analytics.logEvent("view_item", bundle);
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            mainActivity.showActiveServer(connected);
        }
    }

    public final void sortServers(int key) {
        logger.getClass();
        ServerSortOrder order = SortOrders.fromId(key);
        this.serverState.sortServers(order);
        Bundle bundle = Bundles.of("content_type", order.contentType);
        this.analytics.logEvent("sort", bundle);
        // The key is stored so onServersLoaded sorts with the same order next time.
        this.prefs.putInt("ordering", key);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }
}
