package ui;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;

/**
 * Posted by SafeRunner to the activity's UI thread: kind 3 shows the dialog built by builder and
 * hands the shown dialog to consumer.
 */
public final class UiRunnable implements Runnable {
    public final Consumer<AlertDialog> consumer;
    public final int kind;
    public final AlertDialog.Builder builder;

    public UiRunnable(Consumer<AlertDialog> consumer, int kind, AlertDialog.Builder builder) {
        this.consumer = consumer;
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public void run() {
        consumer.accept(builder.show());
    }
}
