package app.misc;

import android.text.style.ClickableSpan;
import android.view.View;

// Link-click span for editable text; delegates taps to the listener.
public final class EditableClickSpan extends ClickableSpan {
    public final LinkSpans.LinkClickListener listener;

    public EditableClickSpan(LinkSpans.LinkClickListener linkClickListener) {
        this.listener = linkClickListener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(view);
    }
}
