/*
 * Untitled progress dialog whose layout holds four status layouts, one for each orientation.
 * setNewOrientation hides all four and then shows the single one mapped to the value passed in.
 * Unmapped values leave all four hidden. The constructor passes 4, which matches no branch, so the
 * dialog starts with no layout showing. It also sets the current value away from the field's
 * default of 0, so a later setNewOrientation(0) is not skipped as a repeat.
 */
package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import net.quaritor.mobiscan.ui.Ids;
import net.quaritor.mobiscan.ui.Layouts;

public class RotatableEnrollmentUrlValidationProgressDialog extends Dialog {

    private final View horizontalStatusLayout;
    private final View horizontalStatusLayoutUpsideDown;
    private final View verticalStatusLayout;
    private final View verticalStatusLayoutUpsideDown;

    /**
     * Holds the last value applied; a repeat of the same value changes nothing.
     */
    private int currentOrientation;

    public RotatableEnrollmentUrlValidationProgressDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(Layouts.rotatable_enrollment_url_validation_progress_dialog);

        horizontalStatusLayout = findViewById(Ids.horizontal_status_layout);
        horizontalStatusLayoutUpsideDown = findViewById(Ids.horizontal_status_layout_ud);
        verticalStatusLayout = findViewById(Ids.vertical_status_layout);
        verticalStatusLayoutUpsideDown = findViewById(Ids.vertical_status_layout_ud);
        HorizontalTextView statusUd = (HorizontalTextView) findViewById(Ids.horizontal_status_ud);
        VerticalTextView statusUd1 = (VerticalTextView) findViewById(Ids.vertical_status_ud);
        // Marks the upside-down copies of the status text as not upright, so they draw in their
        // reversed direction.
        statusUd.setUpright(false);
        statusUd1.setUpright(false);

        setNewOrientation(4);
    }

    public void setNewOrientation(int orientation) {
        if (currentOrientation != orientation) {
            currentOrientation = orientation;

            hideLayoutsOfAllOrientations();
            showLayoutOfCertainOrientation(currentOrientation);
        }
    }

    private void hideLayoutsOfAllOrientations() {
        horizontalStatusLayout.setVisibility(View.GONE);
        horizontalStatusLayoutUpsideDown.setVisibility(View.GONE);
        verticalStatusLayout.setVisibility(View.GONE);
        verticalStatusLayoutUpsideDown.setVisibility(View.GONE);
    }

    /**
     * The mapping is 0 to horizontal, 8 to horizontal upside down, 1 to vertical and 9 to vertical
     * upside down.
     */
    private void showLayoutOfCertainOrientation(int currentOrientation) {
        if (currentOrientation == 0) {
            horizontalStatusLayout.setVisibility(View.VISIBLE);
        } else if (currentOrientation == 8) {
            horizontalStatusLayoutUpsideDown.setVisibility(View.VISIBLE);
        } else if (currentOrientation == 1) {
            verticalStatusLayout.setVisibility(View.VISIBLE);
        } else if (currentOrientation == 9) {
            verticalStatusLayoutUpsideDown.setVisibility(View.VISIBLE);
        }
    }
}
