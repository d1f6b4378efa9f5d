/*
 * Returns a context wrapped with a theme overlay read from the styled attributes. The given
 * context comes back unchanged when no overlay is set or when it is already a c_2 carrying the
 * same overlay id. The wrapper also gets the android:theme value, or else the other themeAttrs
 * entry, applied over it.
 */
package themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import i.c_2;

public final class ThemeOverlays
{
	public static final int[] themeAttrs = {android.R.attr.theme, 2130969788};
	public static final int[] overlayAttrs = {2130969384};

	public static Context wrapWithOverlay(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
	{
		final TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
		final int themeOverlay = array.getResourceId(0, 0);
		array.recycle();
		boolean isFromThemeOverlay = context instanceof c_2 &&
			((c_2) context).a == themeOverlay;
		if (themeOverlay != 0 && !isFromThemeOverlay)
		{
			final Context themedContext = new c_2(context, themeOverlay);

			final TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
			int themePrimary = themeArray.getResourceId(0, 0);
			int themeSecondary = themeArray.getResourceId(1, 0);
			themeArray.recycle();
			// android:theme wins; the second entry is used only when the first is 0, so 0 and X
			// give X.
			final int theme = themePrimary != 0 ? themePrimary : themeSecondary;
			if (theme != 0)
			{
				themedContext.getTheme().applyStyle(theme, true);
			}
			return themedContext;
		} else
		{
			return context;
		}
	}
}
