/*
 * Hosts the agent's main screen: a sliding menu beside a content area whose fragment is swapped
 * when a menu item is picked. onCreate injects the dependencies, builds the views, menu, badges,
 * slide button and scroll layout, then restores the saved title and menu state or shows the device
 * details screen. The back key, the hardware menu key, swipes on the action bar and the slide
 * button all act on the shared scrollView to show or hide the menu. Lifecycle callbacks announce
 * the agent as active and report visibility to tcStorage, and a wipe message registered in
 * onCreate and removed in onDestroy finishes the activity.
 */
package net.quaritor.mobicontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.lockdown.LockdownStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.tnc.TcSettings;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragment;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.contentmanagement.BackKeyOverrideHandler;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryFragment;
import net.quaritor.mobicontrol.ui.menu.FragmentProvider;
import net.quaritor.mobicontrol.ui.menu.ListMenu;
import net.quaritor.mobicontrol.ui.menu.ListMenuItem;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeManager;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;
import net.quaritor.mobicontrol.ui.menu.badges.BadgedElement;
import net.quaritor.mobicontrol.ui.views.MenuUtils;
import net.quaritor.mobicontrol.ui.views.SlidingMenuView;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;
import net.quaritor.ssl.TrustDialogManager;

/**
 * Main agent activity: a sliding menu that switches the content fragment.
 */
public class Main extends FragmentActivity {

    /**
     * Bundle key for the localized title string of the current menu item, not for a fragment.
     */
    public static final String CURRENT_FRAG = "CurrentFrag";
    private static final String MENU_STATE = "MENU_STATE";
    public static final String APP_STARTING = "app_starting";
    /**
     * Preference file and key for the first-run flag; an absent key counts as a first run.
     */
    private static final String MAIN_PREFERENCES = "Main";
    private static final String FIRST_RUN = "FirstRun";

    @Inject
    private TcSettings tcStorage;

    @Inject
    private MessageBus messageBus;

    @Inject
    private TrustDialogManager userTrustManager;

    @Inject
    private ConnectionConfig socketConnectionSettings;

    @Inject
    private LockdownStateManager lockdownProcessor;

    @Inject
    private PendingActionManager pendingActionManager;

    @Inject
    private BadgeManager badgeManager;

    @Inject
    private BadgeFormatter badgeFormatter;

    @Inject
    private Map<BadgedElement, BadgeProvider> badgeProviders;

    @Inject
    LogDispatcher logger;

    @Inject
    AdminModeDirector adminModeDirector;

    @Inject
    DeviceAdministrationManager deviceAdministrationManager;

    /**
     * The menu comes from the activity layout, while the content is inflated separately and handed
     * to scrollView, so content widgets must be looked up through contentView.
     */
    private View menuView, contentView;

    private ImageView btnSlide;

    /**
     * Package-private so the nested listeners can reach it through their Main reference.
     */
    SlidingMenuView scrollView;

    private PopupMenu popupMenu;

    private ListMenu listMenu;
    private TitleBarManager titleBarManager;

    /**
     * Position that addMenuItem returned for the device details item, used to pick the default
     * screen.
     */
    private int deviceDetailsIndex;

    Main.ClickListenerForScrolling onClickListener;
    GestureDetector gestureDetector;

    /**
     * Popup menu with one extra button that switches between administrator and user mode; the
     * button's current id decides which switch a press makes.
     */
    private static class AdminPopupMenu extends PopupMenu {

        private final Main main;
        private Button modeButton;

        AdminPopupMenu(Main activity) {
            super(activity);

            main = activity;
        }

        public Button getModeButton() {
            return modeButton;
        }

        public void setModeButton(Button modeButton) {
            this.modeButton = modeButton;
        }

        @Override
        protected List<Button> onCreatePopupMenu() {
            List<Button> menuItems = super.onCreatePopupMenu();

            setModeButton(newItem());
            getModeButton().setId(Id.adminmode);
            // This runs inside the super constructor, before main is set: the button reads its own label.
            getModeButton().setText(StringResourceIds.menu_administrator_mode);
            menuItems.add(getModeButton());

            return menuItems;
        }

        /**
         * Hides the whole popup unless device administration is active and admin mode is
         * configured. When shown, the button offers the opposite of the current mode: in admin
         * mode it carries the usermode id and label.
         */
        @Override
        protected void onPreparePopupMenu() {
            if (main.deviceAdministrationManager.isAdminActive() && main.adminModeDirector.isAdminModeConfigured()) {
                setVisible(true);

                if (main.adminModeDirector.isAdminMode()) {
                    getModeButton().setId(Id.usermode);
                    getModeButton().setText(main.getString(StringResourceIds.menu_user_mode));
                } else {
                    getModeButton().setId(Id.adminmode);
                    getModeButton().setText(main.getString(StringResourceIds.menu_administrator_mode));
                }
            } else {
                setVisible(false);
            }
        }

        /**
         * The base handling runs first; the mode change is then chosen by the button id that
         * onPreparePopupMenu last set.
         */
        @Override
        protected void onMenuItemSelected(View v) {
            super.onMenuItemSelected(v);

            if (v.getId() == Id.adminmode) main.adminModeDirector.attemptAdminMode();
            else if (v.getId() == Id.usermode) main.adminModeDirector.enterUserMode(true);

        }
    }

    /**
     * Back is handled in order of precedence: an open menu is closed, then the title bar, then a
     * content fragment implementing BackKeyOverrideHandler. Only if none consumes it does the
     * lockdown check run.
     */
    @Override
    public void onBackPressed() {
        if (scrollView.isMenuShown()) {
            scrollView.hideMenu();
        } else {
            if (!titleBarManager.handleBackKey()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(Id.contentFragment);
                if (!(fragment instanceof BackKeyOverrideHandler) || !((BackKeyOverrideHandler) fragment).handleBackKey()) {
                    // Under lockdown outside admin mode the home activity is launched first. If
                    // none resolves, the method returns without the default back handling, so the
                    // activity stays open.
                    if (!adminModeDirector.isAdminMode() && lockdownProcessor.isLockdownEnabled()) {
                        try {
                            startDefaultHomeActivity();
                        } catch (ActivityNotFoundException ex) {
                            logger.debug("[Main][onBackPressed] KioskActivity has not been enabled as HOME yet");
                            return;
                        }
                    }

                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Only the release of the menu key is intercepted; it toggles the popup and reports the event
     * as consumed. The key-down, like every other key, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if ((keyCode == KeyEvent.KEYCODE_MENU) && (action == KeyEvent.ACTION_UP)) {
            popupMenu.togglePopupMenu();
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * Returns the title bar manager.
     */
    public TitleBarManager getTitleBarManager() {
        return titleBarManager;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ViewServer.get(this).setFocusedWindow(this);

        // The same broadcast is also sent in onCreate, so a fresh launch sends it twice.
        messageBus.sendMessage(Message2.create("net.sotimobicontrol.ui.AGENT_ACTIVE"));

        userTrustManager.setActivity(this);
        tcStorage.setMainVisible(true);

        // The flag is cleared before the menu is opened, so the menu opens automatically only on
        // the first resume; toggleMenu is called only while the menu is hidden, so it always opens
        // it.
        if (isFirstRun()) {
            setFirstRun();
            // open the menu on first run
            if (!scrollView.isMenuShown()) scrollView.toggleMenu();
        }

        // Restrictive pending actions are checked on create, resume and each new intent, so the
        // pending-action screen is raised again whenever this activity comes forward.
        startPendingActionsIfRequired();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tcStorage.setMainVisible(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the title string and whether the menu is open; restoreInstance reads both back.
        outState.putString(CURRENT_FRAG, getCurrentTitle());
        outState.putBoolean(MENU_STATE, scrollView.isMenuShown());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: injection must precede any use of an injected field; setupViews supplies
        // menuView and contentView to the setup calls after it; setupMenu creates listMenu for
        // setupBadges; setupMenuButton sets btnSlide for setupMenuScroll. restoreInstance runs
        // last because the default screen needs listMenu, deviceDetailsIndex and titleBarManager.
        super.onCreate(savedInstanceState);

        ViewServer.get(this).addWindow(this);

        BaseApplication.getInjector().injectMembers(this);

        messageBus.sendMessage(Message2.create("net.sotimobicontrol.ui.AGENT_ACTIVE"));

        // Clears the reconnect-disabled flag on the connection settings each time this activity is
        // created.
        socketConnectionSettings.setReconnectDisabled(false);

        setupWorkerFragment();
        startPendingActionsIfRequired();

        // Created before the views so that dispatchKeyEvent always has a popup to toggle.
        popupMenu = new AdminPopupMenu(this);
        setupViews();
        setupMenu();
        setupBadges();
        setupMenuButton();
        setupMenuScroll();
        messageBus.registerReceiver("net.sotimobicontrol.POST_AGENT_WIPE", closeMainActivity);
        restoreInstance(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startPendingActionsIfRequired();
    }

    /**
     * Undoes the registrations made in onCreate and onResume: the window, the trust manager's
     * activity and the wipe receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
        userTrustManager.resetActivity(this);
        messageBus.unregisterReceiver("net.sotimobicontrol.POST_AGENT_WIPE", closeMainActivity);
    }

    /**
     * The red badge sits in the content view next to the slide button; the manager gets both it
     * and the menu list, then is refreshed at once so counts show without waiting for a change.
     */
    private void setupBadges() {
        TextView redBadge = (TextView) contentView.findViewById(Id.slide_button_red_badge);
        badgeManager.attachToUi(redBadge, listMenu);
        badgeManager.updateUi();
    }

    private void startPendingActionsIfRequired() {
        if (pendingActionManager.hasRestrictiveActions()) {
            logger.debug("[Main][startPendingActionsIfRequired] Have restrictive action(s), summoning Pending Action Activity");
            pendingActionManager.showPendingActivity(this);
        }
    }

    /**
     * getContentFragment returns the fragment already held under the item's class name when there
     * is one, so the container is replaced only when that fragment differs from the shown one.
     * Picking the current item again keeps its fragment, but the title is set either way.
     */
    final void changeLayout(ListMenuItem item) {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        Fragment fragment = getContentFragment(item);

        if (getSupportFragmentManager().findFragmentById(Id.contentFragment) != fragment)
            UiHelper.replaceFragment(fragmentTransaction, fragment, logger);

        setActionBarTitle(item);
        setCurrentTitle(item);
    }


    /**
     * The transparent filler view comes first and the content second in the list given to
     * scrollView; the size callback is built around the slide button.
     */
    private void setupMenuScroll() {
        View rightHideouteView = new View(this);
        rightHideouteView.setBackgroundColor(android.R.color.transparent);
        List<View> views = Arrays.asList(rightHideouteView, contentView);
        scrollView.initViews(views, 1, new MenuUtils.SizeCallbackForMenu(btnSlide));
    }

    /**
     * The slide button and the action bar share one behaviour: a tap on the button or a
     * left-to-right fling on the bar toggles the menu.
     */
    private void setupMenuButton() {
         btnSlide = (ImageView) contentView.findViewById(Id.btn_slide);
        onClickListener = new Main.ClickListenerForScrolling(this);
        btnSlide.setOnClickListener(onClickListener);

        View actionBar = contentView.findViewById(Id.action_bar);
        // Gesture detection
        gestureDetector = new GestureDetector(this, new Main.MyGestureDetector(this));
        // Returning the detector's result keeps the bar receiving the rest of a gesture, because
        // onDown reports true.
        actionBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Adds five items in this order. Only the catalog and content library items get badge
     * providers, looked up in the injected map by BadgedElement. Each provider creates a new
     * fragment instance when asked.
     */
    private void setupMenu() {
        listMenu = (ListMenu) menuView.findViewById(Id.menu);
        listMenu.setCacheColorHint(0);

        listMenu.addMenuItem(
                StringResourceIds.app_catalog_title,
                DrawableRes.app_cat,
                new FragmentProvider() {
                    @Override
                    public Fragment createFragment() {
                        return new AppCatalogFragment();
                    }
                },
                badgeProviders.get(BadgedElement.AppCatalog),
                badgeFormatter
        );

        listMenu.addMenuItem(
                StringResourceIds.content_management_title,
                DrawableRes.content_lib,
                new FragmentProvider() {
                    @Override
                    public Fragment createFragment() {
                        return new ContentLibraryFragment();
                    }
                },
                badgeProviders.get(BadgedElement.ContentLibrary),
                badgeFormatter
        );

        listMenu.addMenuItem(StringResourceIds.message_center_title, DrawableRes.message_center,
                new FragmentProvider() {
                    @Override
                    public Fragment createFragment() {
                        return new MessageCenterFragment();
                    }
                });

        // The returned position is kept so initDefaultFragment can find this item again.
        deviceDetailsIndex = listMenu.addMenuItem(StringResourceIds.device_details_title,
                DrawableRes.device_config,
                new FragmentProvider() {
                    @Override
                    public Fragment createFragment() {
                        return new CombinedConfigurationFragment();
                    }
                });

        listMenu.addMenuItem(StringResourceIds.support_title, DrawableRes.support, new FragmentProvider() {
            @Override
            public Fragment createFragment() {
                return new SupportFragment();
            }
        });

        listMenu.requestFocus();
        menuView.setClickable(true);

        // A pick switches the content and then toggles the menu through the same listener as the
        // slide button, which closes the menu the pick was made from.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListMenuItem item = (ListMenuItem) parent.getItemAtPosition(position);
                changeLayout(item);
                onClickListener.onClick(view);
            }
        });
    }

    private void setActionBarTitle(ListMenuItem item) {
        titleBarManager.setTitle(getString(item.getTitleResourceId()));
    }


    private void setupWorkerFragment() {
        WorkerFragment fragment = (WorkerFragment) getSupportFragmentManager().findFragmentByTag("worker");
        if (fragment == null) {
            fragment = new WorkerFragment();
            getSupportFragmentManager().beginTransaction().add(fragment, "worker").commit();
        }
    }

    /**
     * Launches whichever activity handles HOME. An ActivityNotFoundException is not caught here
     * but in onBackPressed.
     */
    private void startDefaultHomeActivity() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * titleBarManager wraps the action bar inside contentView and is built with the application
     * context.
     */
    private void setupViews() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(Layout.menu);
        scrollView = (SlidingMenuView) findViewById(Id.myScrollView);
        menuView = findViewById(Id.menuLayout);
        contentView = inflater.inflate(Layout.content, null);
        scrollView.setViews(menuView, contentView);

        titleBarManager = new TitleBarManager(getApplicationContext(), contentView.findViewById(Id.action_bar));

    }

    private String getCurrentTitle() {
        return currentTitle;
    }

    /**
     * Stores the resolved string, so the saved state holds text rather than a resource id.
     */
    private void setCurrentTitle(ListMenuItem item) {
        currentTitle = getString(item.getTitleResourceId());
    }

    private FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    private String currentTitle;

    /**
     * A missing bundle or a missing saved title both fall back to the device details screen. A
     * saved title alone changes no fragment here; the menu is reopened only if it was open when
     * saved, defaulting to closed.
     */
    private void restoreInstance(Bundle bundle) {
        if (bundle == null) {
            initDefaultFragment();
        } else {
            currentTitle = bundle.getString(CURRENT_FRAG);
            if (currentTitle == null) {
                initDefaultFragment();
            }

            boolean isMenuShown = bundle.getBoolean(MENU_STATE, false);
            if (isMenuShown) scrollView.showMenu();
        }
    }

    /**
     * Uses add rather than replace because the container is expected to be empty. The tag is the
     * fragment's canonical class name, the same tag getContentFragment searches for.
     */
    private void initDefaultFragment() {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        ListMenuItem item = listMenu.getItem(deviceDetailsIndex);
        Fragment defaultFragment = getContentFragment(item);
        fragmentTransaction.add(Id.contentFragment,
                defaultFragment,
                defaultFragment.getClass().getCanonicalName());
        fragmentTransaction.commit();

        setActionBarTitle(item);
        setCurrentTitle(item);
    }

    /**
     * The item's fragment is used to find its class name, and a fragment already registered under
     * that tag wins. For example, if the device details fragment was added by initDefaultFragment,
     * picking that item later returns the registered instance and discards the new one.
     */
    private Fragment getContentFragment(ListMenuItem item) {
        Fragment defaultContentFragment = item.getFragment();
        Optional<Fragment> existingFragment = Optional.fromNullable(
                getSupportFragmentManager().findFragmentByTag(
                        defaultContentFragment.getClass().getCanonicalName()));
        return existingFragment.isPresent() ? existingFragment.get() : defaultContentFragment;
    }

    /**
     * commit writes synchronously, so the flag is stored before onResume continues.
     */
    private void setFirstRun() {
        SharedPreferences prefs = getSharedPreferences(MAIN_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRST_RUN, false);
        editor.commit();
    }

    private boolean isFirstRun() {
        SharedPreferences prefs = getSharedPreferences(MAIN_PREFERENCES, MODE_PRIVATE);
        return prefs.getBoolean(FIRST_RUN, true);
    }

    /**
     * receive may run off the main thread, so finish is posted to the UI thread.
     */
    private final MessageReceiver closeMainActivity = new MessageReceiver() {
        @Override
        public void receive(Message2 message) throws MessageException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logger.debug(
                            "[Main.closeMainActivity][run] Restarting UI");
                    finish();
                }
            });
        }

    };

    /**
     * Opens or closes the menu (the menu button, and a pick in the menu).
     */
    static class ClickListenerForScrolling implements View.OnClickListener {
        private final Main main;

        ClickListenerForScrolling(Main activity) {
            main = activity;
        }

        /**
         * The clicked view is ignored; every click only toggles the menu.
         */
        @Override
        public void onClick(View v) {
            main.scrollView.toggleMenu();
        }
    }

    // Gesture detection
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Thresholds in pixels, and pixels per second for the velocity, as GestureDetector reports
         * them.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        private final Main main;

        MyGestureDetector(Main activity) {
            main = activity;
        }

        /**
         * Returning true for the down event is what lets the detector go on to see the fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling drifting more than 250 pixels vertically is ignored. Otherwise, for example
            // from x 10 to x 200 at 800 pixels per second, the 190-pixel rightward move exceeds
            // 120 and the speed exceeds 200, so the menu toggles; a right-to-left fling has a
            // negative distance and never toggles. The method reports false either way.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;

            // left to right swipe
            if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                main.scrollView.toggleMenu();
            }
            return false;
        }

    }

}
