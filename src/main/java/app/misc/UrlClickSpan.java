/*
 * Clickable span that LinkSpans places on copied, non-editable text; each tap passes its view to
 * the stored listener.
 */
package app.misc;

import android.text.style.ClickableSpan;
import android.view.View;

public final class UrlClickSpan extends ClickableSpan {
    public final LinkSpans.LinkClickListener listener;

    public UrlClickSpan(LinkSpans.LinkClickListener linkClickListener) {
        this.listener = linkClickListener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(view);
    }
}
