/*
 * Adds an "event log" entry to a popup menu and opens EventLogActivity when an entry is chosen.
 * Call initPopupMenu before handleKeyEvent, because it sets both the logger and the popup that
 * handleKeyEvent uses. While building the popup, reflection clears ViewConfiguration's
 * sHasPermanentMenuKey flag, so the framework treats the device as having no hardware menu key. If
 * the reflection fails, the exception is only logged and the menu is built anyway. handleKeyEvent
 * then toggles that popup when the menu key is released.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.List;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.EventLogActivity;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;

public class EventLogMenuHelper {

    private LogDispatcher logger;

    private PopupMenu popupMenu;

    public void initPopupMenu(final Activity activity, final LogDispatcher logger) {
        this.logger = logger;

        logger.debug("[EventLogMenuHelper][initPopupMenu] Start");
        
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            // getDeclaredField throws NoSuchFieldException rather than returning null, so a
            // missing field ends up in the catch below, not in the null check.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            logger.errorf(ex.toString());
        }

        // The anonymous subclass appends one extra button to whatever the base menu builds. Its
        // onMenuItemSelected starts EventLogActivity after the base handling, whichever item was
        // clicked.
        popupMenu = new PopupMenu(activity) {
            @Override
            protected List<Button> onCreatePopupMenu() {
                logger.debug("[EventLogMenuHelper][initPopupMenu][onCreatePopupMenu] Start");

                List<Button> result = super.onCreatePopupMenu();
                Button newItem = newItem();
                newItem.setText(activity.getApplicationContext().getString(StringResourceIds.event_log));
                result.add(newItem);
                
                logger.debug("[EventLogMenuHelper][initPopupMenu][onCreatePopupMenu] End");
                return result;
            }

            @Override
            protected void onMenuItemSelected(View menuItem) {
                logger.debugf("[EventLogMenuHelper][initPopupMenu][onMenuItemSelected] click in %s", activity.getApplicationContext());
                super.onMenuItemSelected(menuItem);
                activity.startActivity(new Intent(activity.getApplicationContext(), EventLogActivity.class));
                logger.debug("[EventLogMenuHelper][initPopupMenu][onMenuItemSelected] end");
            }
        };
        
        logger.debug("[EventLogMenuHelper][initPopupMenu] End");
    }

    /**
     * Returns true only for KEYCODE_MENU with ACTION_UP, which toggles the popup. A menu-key press
     * (ACTION_DOWN) and every other key return false. Example: BACK up gives false, and the popup
     * is left as it was.
     */
    public boolean handleKeyEvent(Activity activity, KeyEvent event) {
        logger.debugf("[EventLogMenuHelper][dispatchKeyEvent] activity:%s , and  event:%s", activity, event.getScanCode());

        boolean handled = true;

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP) {
            popupMenu.togglePopupMenu();
        } else {
            handled = false;
        }

        return handled;
    }
}
