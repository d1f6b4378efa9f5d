/*
 * Keeps a TextView's emoji support in step with EmojiCompat. The outer class always builds a
 * GatedHelper, which forwards to an ActiveHelper only when EmojiCompat.sInstance is set and
 * otherwise returns its inputs unchanged. ActiveHelper holds an enabled flag and a single
 * EmojiInputFilter. When enabled, it wraps the view's transformation method in
 * EmojiTransformationMethod and appends the filter; when disabled, it unwraps the method and
 * strips the filters. updateEnabled applies both changes to the view, transformation first.
 */
package emoji.compat;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {
    public final HelperBase helper;

    public static class HelperBase {
        public InputFilter[] getFilters(InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }

        public void updateEnabled(boolean enabled) {
            throw null;
        }

        public TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            throw null;
        }
    }

    public EmojiTextViewHelper(TextView textView) {
        this.helper = new GatedHelper(textView);
    }

    // Forwards to the active helper only once EmojiCompat has been configured.
    public static final class GatedHelper extends HelperBase {
        public final ActiveHelper helper;

        public GatedHelper(TextView view) {
            this.helper = new ActiveHelper(view);
        }

        @Override
        public InputFilter[] getFilters(InputFilter[] filters) {
            // Without an EmojiCompat instance the array is returned as is, so no EmojiInputFilter
            // is added.
            return !(EmojiCompat.sInstance != null) ? filters : this.helper.getFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            // Reads the flag directly, so it reports the stored value even before EmojiCompat
            // exists.
            return this.helper.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (EmojiCompat.sInstance != null)  {
                this.helper.setEnabled(enabled);
            }
        }

        @Override
        public void updateEnabled(boolean enabled) {
            if (!(EmojiCompat.sInstance != null)) {
                // Before EmojiCompat exists only the flag is stored and the view is left
                // untouched; the value affects the view only when a later call reaches
                // ActiveHelper.
                this.helper.enabled = enabled;
            } else {
                this.helper.updateEnabled(enabled);
            }
        }

        @Override
        public TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            return !(EmojiCompat.sInstance != null) ? transformationMethod : this.helper.wrapTransformation(transformationMethod);
        }
    }

    public static final class ActiveHelper extends HelperBase {
        public final TextView view;
        public boolean enabled;
        public final EmojiInputFilter filter;

        public ActiveHelper(TextView textView) {
            this.view = textView;
            // Starts enabled, so the first getFilters call appends the filter.
            this.enabled = true;
            this.filter = new EmojiInputFilter(textView);
        }

        @Override
        public InputFilter[] getFilters(InputFilter[] filters) {
            // The filter is appended only when this exact instance is missing, so repeated calls
            // add nothing. For example, [a, b] becomes [a, b, filter], while [a, filter] is
            // returned unchanged.
            if (this.enabled) {
                int length = filters.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (filters[i] == this.filter) {
                        return filters;
                    } else {
                        i++;
                    }
                }
                InputFilter[] filtersArr2 = new InputFilter[(filters.length + 1)];
                System.arraycopy(filters, 0, filtersArr2, 0, length);
                filtersArr2[length] = this.filter;
                return filtersArr2;
            }
            // When disabled, every EmojiInputFilter is removed, not just this helper's, because
            // the check is by type rather than identity. The SparseArray records the indices to
            // skip, so [a, e1, b] becomes [a, b].
            SparseArray<EmojiInputFilter> indicesToRemove = new SparseArray<>(1);
            for (int i2 = 0; i2 < filters.length; i2++) {
                InputFilter filter2 = filters[i2];
                if (filter2 instanceof EmojiInputFilter) {
                    indicesToRemove.put(i2, (EmojiInputFilter) filter2);
                }
            }
            // Returning the original array avoids a copy when there is nothing to strip.
            if (indicesToRemove.size() == 0) {
                return filters;
            }
            int length2 = filters.length;
            InputFilter[] filtersArr3 = new InputFilter[(filters.length - indicesToRemove.size())];
            int i3 = 0;
            for (int i4 = 0; i4 < length2; i4++) {
                if (indicesToRemove.indexOfKey(i4) < 0) {
                    filtersArr3[i3] = filters[i4];
                    i3++;
                }
            }
            return filtersArr3;
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(boolean enabled2) {
            // Only true has any effect, and this method never changes the stored flag, so the
            // wrapping still follows that flag.
            if (enabled2) {
                this.view.setTransformationMethod(wrapTransformation(this.view.getTransformationMethod()));
            }
        }

        @Override
        public void updateEnabled(boolean enabled2) {
            // The flag is set first because wrapTransformation and getFilters both read it.
            this.enabled = enabled2;
            this.view.setTransformationMethod(wrapTransformation(this.view.getTransformationMethod()));
            this.view.setFilters(getFilters(this.view.getFilters()));
        }

        @Override
        public TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            // When enabled, an existing EmojiTransformationMethod or a
            // PasswordTransformationMethod is kept as is, so password text is never wrapped, and
            // anything else, null included, is wrapped. When disabled, an
            // EmojiTransformationMethod is replaced by what it wraps, and any other method passes
            // through.
            return this.enabled ? transformationMethod instanceof EmojiTransformationMethod ? transformationMethod : transformationMethod instanceof PasswordTransformationMethod ? transformationMethod : new EmojiTransformationMethod(transformationMethod) : transformationMethod instanceof EmojiTransformationMethod ? ((EmojiTransformationMethod) transformationMethod).wrapped : transformationMethod;
        }
    }
}
