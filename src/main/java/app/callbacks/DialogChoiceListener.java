package app.callbacks;

import android.content.DialogInterface;

import app.settings.SettingsFragment;
import pw.velnerio.vpnapp.app.MainActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogChoiceListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 goes on with the VPN start through the presenter. Every other kind stores pref_consent_given as false,
     * whatever button was pressed.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).presenter.startVpn();
                return;
            default:
                SettingsFragment.LOG.getClass();
                ((SettingsFragment) this.target).settings.putBoolean("pref_consent_given", false);
        }
    }
}
