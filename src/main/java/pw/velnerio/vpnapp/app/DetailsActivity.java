/*
 * Shows the active server's details in a DetailFragment and acts as the VpnStatusView of a
 * ServerListPresenter, which onCreate builds along with its VPN, export, upload, repository,
 * shortcut, filter and support collaborators. The presenter reports back through the view methods
 * here, which update the fragment, show dialogs and snackbars, and show or remove a banner ad
 * inside adContainer. onCreate builds everything, onStart registers the settings launcher,
 * onResume re-attaches the view and rebinds the active server, and onDestroy detaches the
 * presenter. The code that finish hands back mixes status bits with the resultSet flag, and both
 * survive recreation through the saved bundle.
 */
package pw.velnerio.vpnapp.app;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import host.AdBinding;
import app.base.ComponentHost;

import app.billing.BillingHelper;

import database.DatabaseHelper;

import ui.dialog.ConfirmDialogFragment;

import entries.ServerEntry;

import app.callbacks.ActivityRecreateTask;
import app.callbacks.DeferredUiAction;
import app.callbacks.DispatchActionClickListener;
import app.callbacks.DispatchClickListener;
import app.callbacks.DispatchDialogClickListener;
import app.callbacks.DispatchDialogListener;
import app.callbacks.DispatchEmojiRunnable;
import app.callbacks.DispatchFragmentClickListener;
import app.callbacks.DispatchPasswordClickListener;
import app.callbacks.DispatchRunnable;
import app.callbacks.DispatchTaskRunnable;
import app.callbacks.ToolbarClickListener;

import launcher.SettingsResultCallback;

import logging.Logger;

import app.serverconnect.ServerListPresenter;

import com.google.common.base.Optional;

import app.extras.AppSettings;
import app.extras.SupportManager;
import app.extras.ProfileExporter;
import app.extras.ProfileUploader;
import app.extras.ServerFilterState;
import app.extras.ServerRepository;
import app.extras.ShortcutServices;
import app.extras.VpnController;

import tasks.ConnectTask;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.misc.CollapsibleAdListener;
import tools.AdsHelper;
import app.misc.ByteTables;
import app.misc.SafeRunner;
import app.misc.Encodings;

import app.views.VpnStatusView;

import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import pw.velnerio.vpnapp.app.list.ServerVO;

public class DetailsActivity extends ComponentHost implements VpnStatusView, ConfirmDialogFragment.ConfirmListener
{
	public static final Logger LOG = Logger.forClass(DetailsActivity.class);
	/**
	 * Replaced by a new instance on every onResume and cleared in onPause.
	 */
	public CompositeDisposable disposables;
	/**
	 * Becomes true only when request 24081 returns RESULT_OK, and is kept across recreation under
	 * the key "set".
	 */
	public boolean resultSet;
	/**
	 * Base of the result code set in finish; updateStatus flips its low four bits.
	 */
	public int status = 0;
	/**
	 * Screen orientation recorded at first creation and carried through the bundle under "rota".
	 */
	public int rotation;
	public FrameLayout adContainer;
	public ServerListPresenter presenter;
	public DetailFragment detailFragment;
	public ActivityResultLauncher<Intent> settingsLauncher;
	public AppSettings prefs;
	public AdManagerAdView adView;
	/**
	 * True between onPause and onResume; the snackbar callback checks it before it brings the
	 * banner back.
	 */
	public boolean paused = false;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		getResources().getConfiguration();
		super.onCreate(savedInstanceState);

		// view binding
		final View rootView = getLayoutInflater().inflate(R.layout.activity_details, null, false);
		// Looks up the ad container by hand and fails fast, naming the resource, when the layout
		// lacks it.
		int id = R.id.adContainer;
		FrameLayout viewById = rootView.findViewById(id);
		if (viewById == null)
		{
			throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
		}
		// The layout's root must be a ConstraintLayout, or this cast throws.
		final ConstraintLayout layout = (ConstraintLayout) rootView;
		adContainer = viewById;
		setContentView(layout);
		Context applicationContext = getApplicationContext();
		// Only seeds the shared application context while DatabaseHelper has no instance.
		if (DatabaseHelper.instance == null)
		{
			DatabaseHelper.appContext = applicationContext.getApplicationContext();
		}

		// A restored bundle brings back the status bits, the first orientation and the result
		// flag; a fresh start records the current orientation instead.
		if (savedInstanceState != null)
		{
			status = savedInstanceState.getInt("status");
			rotation = savedInstanceState.getInt("rota");
			resultSet = savedInstanceState.getBoolean("set");
		} else
		{
			rotation = getResources().getConfiguration().orientation;
		}
		// When the orientation no longer matches, for example portrait was recorded and the device
		// is now landscape, the activity finishes with its current result instead of rebuilding;
		// presenter stays null on this path, which the check in onDestroy allows for.
		if (getResources().getConfiguration().orientation != rotation)
		{
			finish();
			return;
		}
		// The fragment is found here only when the fragment manager restored it; otherwise
		// detailFragment stays null and every fragment update in this class is skipped.
		detailFragment = (DetailFragment) getSupportFragmentManager().findFragmentByTag("DetailFragment");
		if (detailFragment != null)
		{
			detailFragment.cancelClickListener =
				new ToolbarClickListener(this, 0);
			detailFragment.retryClickListener =
				new DispatchClickListener(0,this);
			detailFragment.shareClickListener =
				new DispatchActionClickListener(0,this);
			detailFragment.copyClickListener =
				new DispatchFragmentClickListener(0,this);
			detailFragment.dismissClickListener =
				new DispatchPasswordClickListener(0,this);
		}
		prefs = new AppSettings(this);

		BillingHelper billingHelper = BillingHelper.getInstance(this);
		final SupportManager connector = new SupportManager(this, prefs, billingHelper);
		// The support manager and the banner binding below are registered with the host.
		register(connector);
		// The banner is created once here; updateAdVisibility, onAdStatus and showSnackbar use
		// adView without a null check, so it must exist before they run.
		adView = AdsHelper.createBanner(this, adContainer, Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.secondBlob)));
		register(new AdBinding(connector, adView));
		// The activity is passed both as context and as view to several collaborators, and the
		// state cache is the process-wide one from MainApp.
		this.presenter = new ServerListPresenter(this,
			MainApp.StateCacheHolder.stateCache,
			prefs,
			new VpnController(
				this,
				prefs,
				this
			),
			new ProfileExporter(
				this, prefs, this
			),
			new ProfileUploader(
				this,
				this
			),
			new ServerEntry(this),
			new ServerRepository(this),
			connector,
			new ShortcutServices(this),
			new ServerFilterState(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_details, menu);
		return true;
	}

	@Override
	public final void updateAdVisibility(final boolean isConnected, final boolean freeTrial)
	{
		try
		{
			// A banner loads only when the device is connected or in a free trial and a request
			// could be built; being disconnected with no trial, or having no request, takes the
			// else branch, which destroys and hides the banner.
			final Optional<AdRequest> adRequest = AdsHelper.buildRequest(prefs, AdsHelper.Consent.OFTEN);
			final boolean load = (isConnected || freeTrial) && adRequest.isPresent();
			if (load)
			{
				adView.setVisibility(View.VISIBLE);
				adView.getAdUnitId();
				boolean possible = AdsHelper.needsAdListener(adRequest.get());
				if (possible)
				{
					adView.setAdListener(new CollapsibleAdListener(adView, prefs));
				}
				ConnectTask loader = new ConnectTask(this, 1, adRequest);
				// Posting to the container runs the load later on the UI thread, after the current
				// message finishes.
				adContainer.post(loader);
			} else
			{
				adView.destroy();
				adView.setVisibility(View.GONE);
			}

		} catch (Exception e)
		{
			// Failures go to Crashlytics and are not rethrown, so the banner keeps whatever state
			// it had reached.
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 24081 && resultCode == Activity.RESULT_OK)
		{
			resultSet = true;
		}
		// The view is re-attached and the server rebound before forwarding, so the presenter's
		// reactions reach this activity; results can arrive before onResume.
		presenter.view = this;
		onActiveServerChanged(true);
		presenter.onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onBackPressed()
	{
		// If the framework throws IllegalStateException on back, finishAfterTransition closes the
		// activity instead.
		try
		{
			super.onBackPressed();
		} catch (IllegalStateException e)
		{
			finishAfterTransition();
		}
	}

	@Override
	public final void finish()
	{
		// the high bits flag a successful result for request 24081
		setResult(resultSet ? status ^ 0xf0 : status);
		super.finish();
	}

	@Override
	public final void updateStatus()
	{
		ServerVO server = MainApp.StateCacheHolder.stateCache.getActiveServerVO();
		// A NEW active server toggles the low four bits, so two such calls cancel out: 0 becomes
		// 0x0f, then 0 again.
		if (server != null && server.status == ServerVO.ServerStatus.NEW)
		{
			status = status ^ 0xf;
		}
	}

	@Override
	public final void onAdStatus(int state)
	{
		// Any state of 1 or more destroys and hides the banner; 0 or less leaves it alone.
		if (state >= 1)
		{
			adView.destroy();
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onConfirmed()
	{
		presenter.onConfirmed();
	}

	@Override
	public final void onVpnStateChanged(final String status, final boolean doNotify)
	{
		// Each recognised state posts work to the UI thread; every other state is ignored.
		if ("connected".equals(status))
		{
			if (doNotify)
			{
				runOnUiThread(new DispatchEmojiRunnable(0, this));
			}
			// Posted whether or not doNotify is set; the same holds for DeferredUiAction below.
			runOnUiThread(new DispatchTaskRunnable(0, this));
		} else if ("auth failed".equals(status))
		{
			if (doNotify)
			{
				runOnUiThread(new ActivityRecreateTask(0, this));
			}
			runOnUiThread(new DeferredUiAction(0, this));
		} else if ("noprocess".equals(status) && doNotify)
		{
			runOnUiThread(new DispatchRunnable(0, this));
		}
	}

	@Override
	public final void showOvpnMissing()
	{
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		// Confirming the dialog calls onConfirmed here, which forwards to the presenter; the
		// dialog is committed under the tag "ovpn_miss".
		fragment.callback = this;
		SafeRunner.commitFragmentSafely(this, fragment, "ovpn_miss");
	}

	@Override
	public final void onActiveServerChanged(boolean doUpdate)
	{
		// Binds the active server into the fragment only when both exist; onResume and
		// onActivityResult both call this, so the fragment shows the current entry after either.
		ServerVO activeServerVO = MainApp.StateCacheHolder.stateCache.getActiveServerVO();
		if (activeServerVO != null)
		{
			DetailFragment detailFragment = this.detailFragment;
			if (detailFragment != null)
			{
				detailFragment.bindServer(activeServerVO);
			}
		}
	}

	@Override
	public final void showPermissionDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.permission_dialog_title);
		builder.setMessage(R.string.permission_dialog_message);
		builder.setIcon(R.drawable.ic_dialog_vpn);
		builder.setPositiveButton(R.string.dialog_continue,
			new DispatchDialogListener(0, this));
		SafeRunner.showDialog(builder);
	}

	@Override
	public final void showExported()
	{
		showSnackbar(getString(R.string.snackbar_exported));
	}

	@Override
	public final void showConnectionMessage(String status, String message, String ip)
	{
		// Without a fragment the message is dropped.
		if (detailFragment != null)
		{
			// When connected, the server's ip fills the second placeholder; otherwise the state
			// message does.
			if ("connected".equals(status))
			{
				detailFragment.showMessage(getString(R.string.connection_status, status, ip));
			} else
			{
				detailFragment.showMessage(getString(R.string.connection_status, status, message));
			}
		}
	}

	public final void showSnackbar(String text)
	{
		boolean wasVisible;
		// Captured before the banner is hidden, so the dismissal callback restores it only if it
		// had been showing.
		wasVisible = adView.getVisibility() == View.VISIBLE;
		if (wasVisible)
		{
			// The banner is paused and hidden while the snackbar is up.
			adView.pause();
			adView.setVisibility(View.GONE);
		}
		try
		{
			// The snackbar is anchored on the view whose id is "view" in the current layout.
			Snackbar snackbar = Snackbar.make(findViewById(R.id.view), text, Snackbar.LENGTH_LONG);
			BaseTransientBottomBar.BaseCallback<Snackbar> callback = new BaseTransientBottomBar.BaseCallback<Snackbar>()
			{
				@Override
				public final void onDismissed(Snackbar bar, int event)
				{
					// bring back the banner hidden for the snackbar unless the activity is paused
					if (wasVisible && !paused)
					{
						adView.setVisibility(View.VISIBLE);
						adView.resume();
					}
				}
			};
			snackbar.addCallback(callback);
			snackbar.show();
		} catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public final void showInstallDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.install_dialog_title);
		builder.setMessage(R.string.install_dialog_message);
		builder.setIcon(R.drawable.ic_dialog_vpn);
		builder.setPositiveButton(R.string.dialog_continue,
			new DispatchDialogClickListener(0, this));
		SafeRunner.showDialog(builder);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		int itemId = menuItem.getItemId();

		if (itemId == R.id.config_settings)
		{
			// settingsLauncher is registered in onStart, so it exists by the time the menu can be
			// used.
			settingsLauncher.launch(new Intent(this, SettingsActivity.class));
		} else if (itemId == R.id.action_share_server)
		{
			presenter.shareServer();
		} else if (itemId == R.id.action_edit_server)
		{
			// Exports the active server taken from the presenter's own server state.
			presenter.exporter.exportProfile(presenter.serverState.getActiveServerVO());
		} else
		{
			if (itemId == android.R.id.home)
			{
				// Home goes through finish, so the result code is set as above.
				finish();
				return true;
			}
			return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}

	@Override
	public final void onPause()
	{
		// The flag is set first, so a snackbar dismissed from now on leaves the banner hidden.
		paused = true;
		// disposables is created in onResume, so onPause always finds one.
		disposables.clear();
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Both items must exist in menu_details, or findItem returns null and the next call
		// throws; alpha 255 draws each icon fully opaque.
		MenuItem menuItem = menu.findItem(R.id.action_share_server);
		menuItem.setEnabled(true);
		menuItem.getIcon().setAlpha(255);
		menuItem = menu.findItem(R.id.action_edit_server);
		menuItem.setEnabled(true);
		menuItem.getIcon().setAlpha(255);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// The presenter sees the result before the base class does.
		presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		paused = false;
		// A new container each time, since onPause cleared the previous one.
		disposables = new CompositeDisposable();
		// Re-attaches this activity as the presenter's view before the active server is rebound.
		presenter.view = this;
		onActiveServerChanged(true);
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putInt("status", status);
		outState.putBoolean("set", resultSet);
		outState.putInt("rota", rotation);
	}

	@Override
	public final void onDestroy()
	{
		if (presenter != null)
		{
			// The presenter can be null here when onCreate finished early after an orientation
			// change.
			presenter.detachView();
			presenter = null;
		}
		detailFragment = null;
		super.onDestroy();
	}

	@Override
	public final void onStart()
	{
		// Registered before super.onStart on every start; SettingsResultCallback receives the
		// settings screen's result.
		settingsLauncher = registerForResult(new SettingsResultCallback(1, this), new ActivityResultContracts.StartActivityForResult());
		super.onStart();
	}

	@Override
	public final void showFailure()
	{
		showSnackbar(getString(R.string.snackbar_export_failed));
	}
}
