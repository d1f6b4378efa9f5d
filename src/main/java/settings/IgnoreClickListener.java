package settings;

import android.view.View;

/** Click listener that does nothing; the detail view's buttons use it until the host sets theirs. */
public final class IgnoreClickListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
	}
}
