package app.misc;

import java.util.function.Consumer;

/**
 * Consumer passed by SafeRunner.showDialog; an object other than an f throws ClassCastException.
 */
public final class FragmentConsumer implements Consumer {
    @Override
    public void accept(Object o) {
        // Only the type is checked; nothing is done with the dialog.
        androidx.appcompat.app.f dialog = (androidx.appcompat.app.f) o;
    }
}
