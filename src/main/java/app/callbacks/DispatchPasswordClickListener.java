package app.callbacks;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import app.serverconnect.ServerListPresenter;

/**
 * Click handler chosen by kind; target must match the cast in that branch.
 */
public final class DispatchPasswordClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchPasswordClickListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> {

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                final ServerListPresenter serverListPresenter = detailsActivity.presenter;

                serverListPresenter.log.getClass();

                serverListPresenter.vpnManager.disconnect();

                final DetailFragment detailFragment = detailsActivity.detailFragment;

                if (detailFragment != null) {

                    detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);

                }

            }

            case 1 -> ((DetailFragment) target).copyClickListener.onClick(view);

            default -> {

                final var toggleDelegate = (com.google.android.material.textfield.v_2) target;

                final TextView textView = toggleDelegate.f;

                if (textView != null) {

                    // Read before the transformation changes, because the swap can move the
                    // cursor.
                    final int selectionEnd = textView.getSelectionEnd();

                    final TextView textView1 = toggleDelegate.f;

                    // A field that currently hides text is revealed; anything else, including no
                    // transformation, is masked.
                    if (textView1 != null && textView1.getTransformationMethod() instanceof PasswordTransformationMethod) {

                        toggleDelegate.f.setTransformationMethod(null);

                    } else {

                        toggleDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    }

                    // getSelectionEnd returns -1 when there is no selection, so the cursor is only
                    // restored for a real position.
                    if (selectionEnd >= 0) {

                        toggleDelegate.f.setSelection(selectionEnd);

                    }

                    toggleDelegate.q();

                }

            }

        }

    }

}
