package app.misc;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;

/**
 * Consumer passed by SafeRunner.showDialog; an object other than an AlertDialog throws ClassCastException.
 */
public final class FragmentConsumer implements Consumer {
    @Override
    public void accept(Object o) {
        // Only the type is checked; nothing is done with the dialog.
        AlertDialog dialog = (AlertDialog) o;
    }
}
