/*
 * Text watcher that runs EmojiCompat over the text as the user types into an EditText.
 * onTextChanged processes the inserted range at once when EmojiCompat reports load state 1. For
 * states 0 or 3 it registers a LoadCallback instead. On initialization, that callback reprocesses
 * the whole text of the still-referenced view with reason 1 and keeps the selection.
 */
package emoji.compat;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled;
    public LoadCallback loadCallback;

    public static final class LoadCallback extends EmojiCompat.InitCallback {
        /**
         * Weak reference, so a pending callback does not keep the EditText alive; a collected view
         * arrives as null, and reprocessText then does nothing.
         */
        public final WeakReference<EditText> mViewRef;

        public LoadCallback(EditText editText) {
            this.mViewRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            EmojiTextWatcher.reprocessText((EditText) this.mViewRef.get(), 1);
        }
    }

    public EmojiTextWatcher(EditText editText2) {
        this.editText = editText2;
        this.enabled = true;
    }

    public static void reprocessText(EditText editText2, int reason) {
        // Only reason 1 with a view that is attached to a window is handled; any other reason is
        // ignored.
        if (reason == 1 && editText2 != null && editText2.isAttachedToWindow()) {
            Editable text = editText2.getEditableText();
            // The selection is read before processing so that it can be restored afterwards.
            int oldSelStart = Selection.getSelectionStart(text);
            int oldSelEnd = Selection.getSelectionEnd(text);
            EmojiCompat emojiCompat = EmojiCompat.get();
            int length = 0;
            if (text != null) {
                length = text.length();
            }
            emojiCompat.process(text, 0, length);
            // If both ends are valid, the range is restored; if only one end is non-negative, the
            // cursor goes there; if neither is, the selection is left alone. For example, start 3
            // and end -1 put the cursor at 3.
            if (oldSelStart < 0 || oldSelEnd < 0) {
                if (oldSelStart >= 0) {
                    Selection.setSelection(text, oldSelStart);
                } else if (oldSelEnd >= 0) {
                    Selection.setSelection(text, oldSelEnd);
                }
            } else {
                Selection.setSelection(text, oldSelStart, oldSelEnd);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        EditText editText2 = this.editText;
        // Skips layout-editor previews, a disabled watcher, a missing EmojiCompat instance, edits
        // that remove more characters than they add, and text that is not Spannable.
        if (!editText2.isInEditMode() && this.enabled && EmojiCompat.sInstance != null && before <= count && (charSequence instanceof Spannable)) {
            int currentMode = EmojiCompat.get().getLoadState();
            if (currentMode != 0) {
                if (currentMode == 1) {
                    // Only the changed range is processed; for example, pasting 4 characters at
                    // index 10 processes 10 to 14.
                    EmojiCompat.get().process((Spannable) charSequence, start, count + start);
                    return;
                }
                // Any other state, such as 2, returns without registering.
                if (currentMode != 3) {
                    return;
                }
            }
            EmojiCompat emojiCompat = EmojiCompat.get();
            // The callback is created once and reused for later registrations.
            if (this.loadCallback == null) {
                this.loadCallback = new LoadCallback(editText2);
            }
            emojiCompat.registerInitCallback(this.loadCallback);
        }
    }
}
