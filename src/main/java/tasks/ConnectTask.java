package tasks;

import com.google.android.gms.ads.AdRequest;
import com.google.common.base.Optional;

import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

/**
 * Runnable chosen by kind: 1 loads the banner of MainActivity or DetailsActivity with the
 * request in arg (Optional of AdRequest); 3 shows arg (String) in the status line of a
 * DetailFragment.
 */
public final class ConnectTask implements Runnable {
    public final Object host;
    public final int kind;
    public final Object arg;

    public ConnectTask(Object host, int kind, Object arg) {
        this.host = host;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 1 -> {
                AdRequest request = ((Optional<AdRequest>) arg).get();
                if (host instanceof MainActivity) {
                    ((MainActivity) host).adView.loadAd(request);
                } else {
                    ((DetailsActivity) host).adView.loadAd(request);
                }
            }
            case 3 -> ((DetailFragment) host).binding.statusText.setText((String) arg);
        }
    }
}
