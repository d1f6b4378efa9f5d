package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

/**
 * The views of the main screen layout (activity_main): the banner container and the OpenVPN
 * warning bar. MainActivity looks the views up and builds this holder.
 */
public final class ActivityMainBinding {
    public final ConstraintLayout root;
    public final FrameLayout adContainer;
    public final Button warningButton;
    /**
     * A ConstraintLayout Group: its visibility shows or hides all the warning views it references
     * together.
     */
    public final Group warningGroup;
    public final View divider;
    public final TextView warningText;

    /**
     * Keeps the references only. No view is looked up or checked here, so whatever MainActivity
     * passes, null included, is stored.
     */
    public ActivityMainBinding(ConstraintLayout root, FrameLayout adContainer, Button warningButton, Group warningGroup,
                               View divider, TextView warningText) {
        this.root = root;
        this.adContainer = adContainer;
        this.warningButton = warningButton;
        this.warningGroup = warningGroup;
        this.divider = divider;
        this.warningText = warningText;
    }
}
