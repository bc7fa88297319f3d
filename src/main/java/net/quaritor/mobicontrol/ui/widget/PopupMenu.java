/*
 * A full-width popup bar of equally wide buttons, shown at the bottom left of an activity's
 * window. The constructor asks onCreatePopupMenu for the buttons, gives them all one click
 * listener and wraps them in a PopupWindow. Subclasses override onCreatePopupMenu,
 * onPreparePopupMenu and onMenuItemSelected to supply items, decide visibility and react to
 * clicks.
 */
package net.quaritor.mobicontrol.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.common.Layout;

public class PopupMenu {

    private final Activity context;
    protected PopupWindow menuWindow;
    protected boolean isVisible;
    protected int currentGravity = Gravity.BOTTOM | Gravity.LEFT;

    public PopupMenu(Activity context) {
        this.context = context;

        LinearLayout popupLayout = new LinearLayout(context);
        popupLayout.setOrientation(LinearLayout.HORIZONTAL);

        //Prepare list of buttons
        PopupMenuItemClickListener itemListener = new PopupMenuItemClickListener(this);

        // onCreatePopupMenu runs from within this constructor. Width 0 with weight 1 splits the
        // row evenly, so three buttons each get a third.
        for (Button button : onCreatePopupMenu()) {
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(itemListener);
            popupLayout.addView(button);
        }

        menuWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setContentView(popupLayout);
        menuWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.background_dark));

        menuWindow.setOutsideTouchable(true);
        isVisible = true;
    }

    public void togglePopupMenu() {
        // onPreparePopupMenu runs first so a subclass can call setVisible(false). In that case a
        // closed window stays closed, while an open one is still dismissed.
        onPreparePopupMenu();
        if (isVisible && !menuWindow.isShowing()) {
            menuWindow.showAtLocation(context.getWindow().getDecorView(), currentGravity, 0, 0);
        } else if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public void dismiss() {
        menuWindow.dismiss();
    }

    public Button newItem() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout's root must be a Button. With a null root the attach flag has no effect, and
        // the inflated Button itself is returned.
        return (Button) inflater.inflate(Layout.popup_menu_item, null, true);
    }

    /**
     * Child implementations can specify here their own menu
     */
    protected List<Button> onCreatePopupMenu() {
        // The default supplies no buttons, which gives an empty bar.
        return new ArrayList<Button>();
    }

    protected void onPreparePopupMenu() {
        setVisible(true);
    }

    /**
     * Handles a click on a menu item.
     */
    protected void onMenuItemSelected(View view) {
        dismiss();
    }

}
