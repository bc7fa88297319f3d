/*
 * Keeps a menu's per-item badges and one total-count badge in step with the registered badge
 * providers. After a UI calls attachToUi, each unread-count message delivered through receive, and
 * each direct updateUi call, posts a refresh to the injected Handler. That refresh asks the menu
 * to redraw its badges, then sums every provider's count into the total view. Both views are held
 * weakly, so a refresh that finds either gone only logs and skips that part.
 */
package net.quaritor.mobicontrol.ui.menu.badges;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.ui.menu.ListMenu;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;

/**
 * Only messages matching this action are routed to receive, which ignores their content and just
 * triggers a refresh.
 */
@Subscribe(@ActionFilter(value = "net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"))
public class BadgeManager implements MessageReceiver {

    /**
     * Every provider in this map is summed into the total badge, whatever element key it is stored
     * under.
     */
    private final Map<BadgedElement, BadgeProvider> badgeProviders;
    private final Handler handler;

    final BadgeFormatter badgeFormatter;
    final LogDispatcher logger;

    /**
     * Weak references let the manager outlive the screen without keeping its views or menu alive;
     * both are read again on each refresh.
     */
    WeakReference<TextView> totalBadgeView;
    WeakReference<ListMenu> listMenu;

    @Inject
    public BadgeManager(Map<BadgedElement, BadgeProvider> badgeProviders, Handler handler, BadgeFormatter badgeFormatter, LogDispatcher logger) {
        this.badgeProviders = badgeProviders;
        this.handler = handler;
        this.badgeFormatter = badgeFormatter;
        this.logger = logger;

        // Starting with empty references means an updateUi before attachToUi only logs lost
        // references instead of failing on null.
        totalBadgeView = new WeakReference<>(null);
        listMenu = new WeakReference<>(null);
    }

    /**
     * A later call replaces the previous targets, so only the most recently attached views are
     * refreshed.
     */
    public void attachToUi(TextView total, ListMenu updatable) {
        totalBadgeView = new WeakReference<>(total);
        listMenu = new WeakReference<>(updatable);
        logger.debug("[BadgeManager][attachToUi] Attached");
    }

    /**
     * The work is deferred to the Handler, so the views are touched on that handler's looper
     * rather than the caller's thread, and provider counts are read when the post runs.
     */
    public void updateUi() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Optional<ListMenu> menuOptional = Optional.fromNullable(listMenu.get());
                if (menuOptional.isPresent()) {
                    menuOptional.get().updateBadges();
                } else {
                    logger.debug("[BadgeManager][run] Lost reference to menu");
                }
                Optional<TextView> totalOptional = Optional.fromNullable(totalBadgeView.get());
                if (totalOptional.isPresent()) {
                    int totalBadges = calculateTotal();
                    TextView badgeView = totalOptional.get();
                    // A total of zero hides the badge entirely rather than showing a formatted
                    // zero.
                    if (totalBadges == 0) {
                        badgeView.setVisibility(View.GONE);
                    } else {
                        badgeView.setText(badgeFormatter.formatBadgeValue(totalBadges));
                        badgeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    logger.debug("[BadgeManager][run] Lost reference to total badge");
                }
            }
        });
    }

    /**
     * Folds from 0, adding each provider's count: providers returning 2 and 3 give 5, and an empty
     * map gives 0, which hides the total badge.
     */
    final Integer calculateTotal() {
        return LazyIterable.of(badgeProviders.values())
                .fold(0,
                        new AnnotationMapper<Integer, Integer, BadgeProvider>() {
                            @Override
                            public Integer f(Integer total, BadgeProvider item) {
                                return total + item.getNewItemCount();
                            }
                        });
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        updateUi();
    }

}
