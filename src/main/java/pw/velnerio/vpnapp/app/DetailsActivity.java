package pw.velnerio.vpnapp.app;

import G1.j_2;

import I2.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import base.AdLifecycleObserver;
import base.ComponentHost;

import app.billing.BillingHelper;

import core.ContextHolder;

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

import results.Result;

import app.extras.AppSettings;
import services.ConsentConnector;
import app.extras.ProfileExporter;
import app.extras.ProfileUploader;
import app.extras.ServerFilterState;
import app.extras.ServerRepository;
import app.extras.ShortcutServices;
import app.extras.VpnController;

import tasks.ConnectTask;

import tracking.ResumeTracker;

import util.AdEventListener;
import util.AdLoader;
import app.misc.ByteTables;
import util.Dialogs;
import app.misc.Encodings;

import views.VpnStatusView;

import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Screen for the active server: it shows its details and a banner ad, and reports a status code
 * back to its caller when it finishes.
 */
public class DetailsActivity extends ComponentHost implements VpnStatusView, ConfirmDialogFragment.ConfirmListener
{
	public static final Logger LOG = Logger.forClass(DetailsActivity.class);
	public ResumeTracker resumeHelper;
	public boolean resultSet;
	public int status = 0;
	public int rotation;
	public ServerEntry binding;
	public ServerListPresenter presenter;
	public DetailFragment detailFragment;
	public androidx.activity.result.b_2 settingsLauncher;
	public AppSettings serverState;
	public AdManagerAdView adView;
	public boolean paused = false;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		// The configuration is read before super.onCreate, and the value is discarded.
		getResources().getConfiguration();
		super.onCreate(savedInstanceState);

		// view binding
		final View rootView = getLayoutInflater().inflate(2131492914, null, false);
		int id = R.id.adContainer;
		// Looks up the ad container inside the inflated root and fails fast if the layout lacks
		// it.
		FrameLayout viewById = (FrameLayout) j_2.c(rootView, id);
		if (viewById == null)
		{
			throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
		}
		final ConstraintLayout layout = (ConstraintLayout) rootView;
		binding = new ServerEntry();
		binding.container = viewById;
		setContentView(layout);
		Context applicationContext = getApplicationContext();
		// Only seeds the shared application context while ContextHolder has no instance.
		if (ContextHolder.instance == null)
		{
			ContextHolder.context = applicationContext.getApplicationContext();
		}

		if (savedInstanceState != null)
		{
			status = savedInstanceState.getInt("status");
			rotation = savedInstanceState.getInt("rota");
			resultSet = savedInstanceState.getBoolean("set");
		} else
		{
			rotation = getResources().getConfiguration().orientation;
		}
		// The orientation recorded at first creation is kept across saves; if the screen comes
		// back in another orientation, the activity closes instead of rebuilding.
		if (getResources().getConfiguration().orientation != rotation)
		{
			finish();
			return;
		}
		// After recreation the fragment manager returns the existing fragment, so its click
		// listeners must be reattached to this new activity instance.
		detailFragment = (DetailFragment) T().D("DetailFragment");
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
		serverState = new AppSettings(this);

		BillingHelper billingHelper = BillingHelper.getInstance(this);
		final ConsentConnector connector = new ConsentConnector(this, serverState, billingHelper);
		// The consent connector is registered as a lifecycle observer before the ad observer,
		// which depends on it.
		X(connector);
		adView = AdLoader.createAdView(this, (FrameLayout) binding.container, Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.secondBlob)));
		X(new AdLifecycleObserver(connector, adView));
		this.presenter = new ServerListPresenter(this,
			MainApp.StateCacheHolder.stateCache,
			serverState,
			new VpnController(
				this,
				serverState,
				this
			),
			new ProfileExporter(
				this, serverState, this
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
		inflater.inflate(2131623936, menu);
		return true;
	}

	@Override
	public final void refreshAds(final boolean isConnected, final boolean freeTrial)
	{
		try
		{
			final Result adOrError = AdLoader.requestAd(serverState, AdLoader.Frequency.OFTEN);
			// A banner is shown only when connected or on a free trial, and only if an ad request
			// could be built.
			final boolean load = (isConnected || freeTrial) && adOrError.isSuccess();
			if (load)
			{
				adView.setVisibility(View.VISIBLE);
				adView.getAdUnitId();
				boolean possible = AdLoader.isValid((AdRequest) adOrError.get());
				if (possible)
				{
					adView.setAdListener(new AdEventListener(adView, serverState));
				}
				// The ad load is posted to the container so it runs after the container has been
				// laid out.
				ConnectTask loader = new ConnectTask(this, 1, adOrError);
				((FrameLayout) binding.container).post(loader);
			} else
			{
				adView.destroy();
				adView.setVisibility(View.GONE);
			}

		} catch (Exception e)
		{
			// Ad failures are reported and swallowed so they never crash the screen.
			f.a().b(e);
		}
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Request 24081 returning OK marks the result flag that finish() folds into the result
		// code.
		if (requestCode == 24081 && resultCode == Activity.RESULT_OK)
		{
			resultSet = true;
		}
		// The view is reattached because onActivityResult can arrive before onResume.
		presenter.view = this;
		refreshServer(true);
		presenter.onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onBackPressed()
	{
		try
		{
			// The platform can throw IllegalStateException here once state is saved; the fallback
			// finishes the activity directly.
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
		if (server != null && server.status == ServerVO.ServerStatus.NEW)
		{
			// Toggles the low four bits, so two NEW updates in a row cancel each other out.
			status = status ^ 0xf;
		}
	}

	@Override
	public final void onAdStateChanged(int state)
	{
		// Any state of 1 or above removes the banner for good, since destroy is called.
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
	public final void onVpnState(final String status, final boolean doNotify)
	{
		// Status strings are matched exactly; any other value is ignored.
		if ("connected".equals(status))
		{
			if (doNotify)
			{
				runOnUiThread(new DispatchEmojiRunnable(0, this));
			}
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
	public final void openPermissionRequest()
	{
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.callback = this;
		Dialogs.showDialog(this, fragment, "ovpn_miss");
	}

	@Override
	public final void refreshServer(boolean doUpdate)
	{
		ServerVO activeServerVO = MainApp.StateCacheHolder.stateCache.getActiveServerVO();
		if (activeServerVO != null)
		{
			// The field is copied to a local because onDestroy can set it to null.
			DetailFragment detailFragment = this.detailFragment;
			if (detailFragment != null)
			{
				detailFragment.showServer(activeServerVO);
			}
		}
	}

	@Override
	public final void showConfirmDialog()
	{
		androidx.appcompat.app.f.a_2 builder = new androidx.appcompat.app.f.a_2(this);
		builder.d(2131886372);
		builder.b(2131886370);
		builder.a.c = 2131231168;
		builder.c(2131886133,
			new DispatchDialogListener(0, this));
		Dialogs.show(builder);
	}

	@Override
	public final void showLoadError()
	{
		showSnackbar(getString(2131886494));
	}

	@Override
	public final void showStatus(String status, String vpnClient, String serverName)
	{
		if (detailFragment != null)
		{
			// When connected, the server name fills the second placeholder; otherwise the VPN
			// client name does.
			if ("connected".equals(status))
			{
				detailFragment.setStatusText(getString(2131886168, status, serverName));
			} else
			{
				detailFragment.setStatusText(getString(2131886168, status, vpnClient));
			}
		}
	}

	public final void showSnackbar(String text)
	{
		// The banner is paused and hidden while a snackbar shows so the two do not overlap.
		boolean wasVisible;
		wasVisible = adView.getVisibility() == View.VISIBLE;
		if (wasVisible)
		{
			adView.pause();
			adView.setVisibility(View.GONE);
		}
		try
		{
			Snackbar snackbar = Snackbar.g(findViewById(R.id.view), text);
			BaseTransientBottomBar.d_2<Snackbar> callback = new BaseTransientBottomBar.d_2<Snackbar>()
			{
				@Override
				public final void a(Snackbar bar)
				{
					// bring back the banner hidden for the snackbar unless the activity is paused
					if (wasVisible && !paused)
					{
						adView.setVisibility(View.VISIBLE);
						adView.resume();
					}
				}
			};
			// The callback list is created lazily, so it must exist before the dismiss callback is
			// added.
			if (snackbar.r == null)
			{
				snackbar.r = new ArrayList<>();
			}
			snackbar.r.add(callback);
			snackbar.h();
		} catch (Exception e)
		{
			f.a().b(e);
		}
	}

	@Override
	public final void showDisconnectDialog()
	{
		androidx.appcompat.app.f.a_2 builder = new androidx.appcompat.app.f.a_2(this);
		builder.d(2131886371);
		builder.b(2131886369);
		builder.a.c = 2131231168;
		builder.c(2131886133,
			new DispatchDialogClickListener(0, this));
		Dialogs.show(builder);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		int itemId = menuItem.getItemId();

		if (itemId == R.id.config_settings)
		{
			settingsLauncher.t(new Intent(this, SettingsActivity.class));
		} else if (itemId == R.id.action_share_server)
		{
			presenter.shareServer();
		} else if (itemId == R.id.action_edit_server)
		{
			ServerVO activeServer = presenter.stateCache.getActiveServerVO();
			presenter.serverEditor.edit(activeServer);
		} else
		{
			// Up/Home simply finishes, so the result code is still set.
			if (itemId == android.R.id.home)
			{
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
		paused = true;
		// resumeHelper is created in onResume, so onPause always finds one.
		resumeHelper.stop();
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Both server actions are forced to enabled and to full icon opacity each time the menu is
		// prepared.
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
		presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		paused = false;
		resumeHelper = new ResumeTracker();
		presenter.view = this;
		refreshServer(true);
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
			presenter.detachView();
			presenter = null;
		}
		detailFragment = null;
		super.onDestroy();
	}

	@Override
	public final void onStart()
	{
		d.c_2 contract = new d.c_2();
		// The launcher is registered again on every start, before super.onStart.
		settingsLauncher = S(new SettingsResultCallback(1, this), contract);
		super.onStart();
	}

	@Override
	public final void showError()
	{
		showSnackbar(getString(2131886178));
	}
}
