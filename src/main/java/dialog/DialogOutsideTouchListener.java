/*
 * Decides whether a touch on a dialog's window lands outside the dialog's content. If it does, the
 * dialog gets a synthetic event that is meant to trigger its outside-touch handling. The content
 * bounds come from the android.R.id.content view, shifted by the insets given at construction.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogOutsideTouchListener implements View.OnTouchListener {
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;
    public final Dialog dialog;

    public DialogOutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        insetLeft = rect.left;
        insetTop = rect.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        // Example: insets (16, 24) and a 300x200 content view at (0, 0) give bounds from 16 to 316
        // across and from 24 to 224 down.
        int left = insetLeft + content.getLeft();
        int right = content.getWidth() + left;
        int top = insetTop + content.getTop();
        int bottom = content.getHeight() + top;
        RectF bounds = new RectF(left, top, right, bottom);
        if (bounds.contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }

        // The copy is the one changed, so the event delivered by the view system is left as it
        // was.
        MotionEvent event = MotionEvent.obtain(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            event.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Before Android P, the dialog is sent a down event placed one pixel beyond the window
        // touch slop, past the point where it counts as outside.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            event.setAction(MotionEvent.ACTION_DOWN);
            int offset = touchSlop;
            event.setLocation(-(offset + 1), -(offset + 1));
        }

        view.performClick();
        return dialog.onTouchEvent(event);
    }
}
