/*
 * Runs one of two connect-button updates chosen by kind. Kind 0 restores the default icon tint on
 * a details screen's fragment. Kind 1 removes all compound drawables from the connect button on
 * the main screen's fragment. Other kinds do nothing.
 */
package app.callbacks;

import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

public final class DispatchEmojiRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public DispatchEmojiRunnable(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void run() {

        switch (kind) {

            case 0 -> {

                final DetailFragment detailFragment = ((DetailsActivity) target).detailFragment;

                // A missing detail fragment is skipped, so posting this runnable before the
                // fragment is attached is harmless.
                if (detailFragment != null) {

                    detailFragment.tintDefaultIcon();

                }

            }

            case 1 -> {

                final DetailFragment detailFragment = ((MainActivity) target).detailFragment;

                if (detailFragment != null) {

                    detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);

                }

            }

        }

    }

}
