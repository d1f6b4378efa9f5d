package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of the server list layout (fragment_list): hint and "last updated" lines, the list,
 * and the two buttons shown instead of an empty or fully filtered list. ListFragment builds it.
 */
public final class FragmentListBinding {
    public final ConstraintLayout root;
    public final TextView hintText;
    public final TextView statusText;
    public final Button primaryButton;
    public final Button secondaryButton;
    /**
     * Only the reference is kept; the adapter and layout manager are not set here.
     */
    public final RecyclerView serverList;
    public final View divider;

    /**
     * Keeps the references only. No lookup or null check happens here, so ListFragment's lookups
     * decide what is null.
     */
    public FragmentListBinding(ConstraintLayout root, TextView hintText, TextView statusText, Button primaryButton,
                               Button secondaryButton, RecyclerView serverList, View divider) {
        this.root = root;
        this.hintText = hintText;
        this.statusText = statusText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.serverList = serverList;
        this.divider = divider;
    }
}
