/*
 * Displays the raw help resource as HTML in a TextView with tappable links, where image tags named
 * lock, done, star and done_all are drawn from app drawables through DrawableImageGetter. When the
 * framework throws IllegalStateException on back, the screen closes through finishAfterTransition
 * instead, and Up closes it with finish.
 */
package pw.velnerio.vpnapp.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.base.ComponentHost;

import androidx.appcompat.content.res.AppCompatResources;

public class HelpActivity extends ComponentHost
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		TextView view = findViewById(R.id.content);
		try
		{
			// Try-with-resources closes the raw stream that the reader wraps, whether reading
			// succeeds or fails.
			try (InputStream inputStream = getResources().openRawResource(R.raw.help))
			{

				InputStreamReader ir = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
				StringBuilder sb = new StringBuilder();
				// Reads up to 2048 chars per call and appends only the count actually read, so a
				// 2500-char file arrives as 2048 then 452 with no stale chars.
				char [] tmp = new char[2048];
				int len;
				while((len = ir.read(tmp)) != -1)
				{
					sb.append(tmp, 0, len);
				}
				// The image getter turns image sources into drawables; no tag handler is given.
				Spanned s = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY, new DrawableImageGetter(this), null);
				view.setText(s);

				// LinkMovementMethod makes the link spans respond to taps.
				view.setLinksClickable(true);
				view.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} catch (IOException e)
		{
			// the help text stays empty if the resource cannot be read
		}
	}

	@Override
	public final void onBackPressed()
	{
		try
		{
			super.onBackPressed();
		} catch (IllegalStateException e)
		{
			finishAfterTransition();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		if (menuItem.getItemId() == android.R.id.home)
		{
			// Respond to the action bar's Up/Home button
			finish();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	public static final class DrawableImageGetter implements Html.ImageGetter
	{
		public final Context context;

		public DrawableImageGetter(HelpActivity helpActivity)
		{
			// Keeps the application context, so the getter holds no reference to the activity.
			context = helpActivity.getApplicationContext();
		}

		@Override
		public final Drawable getDrawable(final String source)
		{
			switch (source) {
				case "lock":
					return setupDrawable(context,R.drawable.ic_lock_black_24dp);
				case "done":
					return setupDrawable(context,R.drawable.ic_done_black_24dp);
				case "star":
					return setupDrawable(context,R.drawable.ic_star_black_24dp);
				case "done_all":
					return setupDrawable(context,R.drawable.ic_done_all_black_24dp);
				default:
					// Any other source gets no drawable.
					return null;
			}
		}

		private Drawable setupDrawable(final Context context1, final int drawRes)
		{
			final Drawable result = AppCompatResources.getDrawable(context1, drawRes);
			// A drawable's bounds start empty, so without these intrinsic-size bounds the image
			// would take up no space.
			result.setBounds(0,0,result.getIntrinsicWidth(), result.getIntrinsicHeight());
			return result;
		}
	}
}
