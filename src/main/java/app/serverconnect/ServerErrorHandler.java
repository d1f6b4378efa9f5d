package app.serverconnect;

import io.reactivex.rxjava3.functions.Action;
import pw.velnerio.vpnapp.app.MainActivity;

/** Runs when a check completes: hides the progress and shows the info text, if any, as an error dialog. */
public final class ServerErrorHandler implements Action {
    public final ServerListPresenter2 presenter;
    public final String infoText;

    public ServerErrorHandler(ServerListPresenter2 presenter, String infoText) {
        this.presenter = presenter;
        this.infoText = infoText;
    }

    @Override
    public final void run() {
        MainActivity activity = this.presenter.activity;
        // Without an activity nothing is shown.
        if (activity != null) {
            activity.hideProgress();
            // With no info text only the progress is hidden.
            if (this.infoText != null) {
                activity.showErrorDialog(this.infoText, true);
            }
        }
    }
}
