/*
 * Transformation method that lets a wrapped method transform the text first, then runs EmojiCompat
 * over the whole result when EmojiCompat reports load state 1. Focus changes are forwarded to the
 * wrapped method. A null wrapped method is allowed and is skipped in both paths.
 */
package emoji.compat;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod wrapped;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.wrapped = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // In the layout editor the text is returned untouched, bypassing even the wrapped method.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
        }
        // EmojiCompat.get() is called without an instance check, so this path requires EmojiCompat
        // to be set up; a null transformed result is returned as null.
        if (charSequence != null && EmojiCompat.get().getLoadState() == 1) {
            EmojiCompat emojiCompat = EmojiCompat.get();
            charSequence = emojiCompat.process(charSequence, 0, charSequence.length());
        }
        return charSequence;
    }

    @Override
    public void onFocusChanged(View view, CharSequence charSequence, boolean hasFocus, int direction, Rect rect) {
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, hasFocus, direction, rect);
        }
    }
}
