/*
 * Rewrites the spans of styled text so that every URLSpan whose URL equals a given string becomes
 * a clickable span that forwards taps to a LinkClickListener. Each replacement keeps the start,
 * end and flags of the span it replaces. Editable input is changed in place and returned as the
 * same object, using EditableClickSpan. Any other Spanned is copied into a SpannableStringBuilder,
 * the copy is changed instead, and it gets UrlClickSpan.
 */
package app.misc;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

public final class LinkSpans {
    public static Editable replaceUrlSpans(Spanned spanned, String url, LinkClickListener linkClickListener) {
        Editable spannableStringBuilder;
        int spanStart;
        int spanEnd;
        int spanFlags;
        Object replacement;
        // Editable input is mutated directly, so the caller's text object changes too.
        if (spanned instanceof Editable) {
            spannableStringBuilder = (Editable) spanned;
            for (URLSpan urlSpan : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
                // Calling equals on url, not on the span URL, keeps a span with a null URL from
                // throwing here.
                if (url.equals(urlSpan.getURL())) {
                    spanStart = spannableStringBuilder.getSpanStart(urlSpan);
                    spanEnd = spannableStringBuilder.getSpanEnd(urlSpan);
                    spanFlags = spannableStringBuilder.getSpanFlags(urlSpan);
                    spannableStringBuilder.removeSpan(urlSpan);
                    replacement = new EditableClickSpan(linkClickListener);
                    spannableStringBuilder.setSpan(replacement, spanStart, spanEnd, spanFlags);
                }
            }
        } else {
            // The copy already holds the spans of the original. Setting a span that is already
            // attached only moves it, so spans that don't match stay in place; a replaced URL span
            // is removed from the copy.
            spannableStringBuilder = new SpannableStringBuilder(spanned);
            // Walks every span type, not just URLSpan, so each original span is set again on the
            // copy with its range and flags.
            for (Object obj : spanned.getSpans(0, spanned.length(), Object.class)) {
                spanStart = spanned.getSpanStart(obj);
                spanEnd = spanned.getSpanEnd(obj);
                spanFlags = spanned.getSpanFlags(obj);
                // Only a URLSpan with an exactly equal URL is swapped; every other span is passed
                // through as itself.
                replacement = ((obj instanceof URLSpan) && ((URLSpan) obj).getURL().equals(url)) ? new UrlClickSpan(linkClickListener) : obj;
                if (replacement != obj) {
                    spannableStringBuilder.removeSpan(obj);
                }
                spannableStringBuilder.setSpan(replacement, spanStart, spanEnd, spanFlags);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Callback that receives the view that was tapped on a replaced link.
     */
    public interface LinkClickListener {
        void onClick(View view);
    }
}
