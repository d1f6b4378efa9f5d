package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import pw.velnerio.vpnapp.app.MainActivity;

/**
 * The result of DetailsActivity (started from the main screen): forwarded to
 * MainActivity.onActivityResult with the request code 56858.
 */
public final class VpnPermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final MainActivity activity;

    public VpnPermissionCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The fixed code 56858 identifies this result to onActivityResult. The result code and
        // data are passed on unchanged.
        this.activity.onActivityResult(56858, result.getResultCode(), result.getData());
    }
}
