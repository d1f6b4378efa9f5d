package app.callbacks;

import io.reactivex.rxjava3.functions.Consumer;

import pw.velnerio.vpnapp.app.MainActivity;

/** Enables the detail pane's connect button again once the 5-second pause after a connect ends. */
public final class ProgressStepConsumer implements Consumer<Long> {
    public final MainActivity activity;

    public ProgressStepConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long tick) {
        // The tick value is ignored, so any emission enables the button. A null detailFragment
        // throws here.
        this.activity.detailFragment.setConnectEnabled(true);
    }
}
