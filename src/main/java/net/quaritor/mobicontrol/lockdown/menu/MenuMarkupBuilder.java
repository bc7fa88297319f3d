/*
 * Builds the HTML for the lockdown screen from a template's HTML file, then makes sure each menu
 * entry's app has an icon file. buildMarkup reads the file, runs it through the placeholder
 * resolvers that the ResolverFactory creates for the template, one after another, and returns the
 * result. A missing or unreadable file gives EMPTY_MENU_HTML instead. Icon creation runs
 * afterwards on the injected executor, so the markup is returned before the icons exist, and a
 * refresh message on the message bus follows when generateIcons returns true.
 */
package net.quaritor.mobicontrol.lockdown.menu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.lockdown.LockdownTemplate;
import net.quaritor.mobicontrol.lockdown.logging.LockdownLogger;
import net.quaritor.mobicontrol.lockdown.placeholder.PlaceholderResolver;
import net.quaritor.mobicontrol.lockdown.placeholder.ResolverFactory;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.StreamUtils;

@Singleton
public class MenuMarkupBuilder {

    /**
     * Returned whenever the template file is absent or reading it throws.
     */
    public final static String EMPTY_MENU_HTML = "<html><center><p>LockDown screen is not configured</p></html></center>";

    private final LogDispatcher logger;
    private final PackageManager packageManager;
    private final Environment2 iconStorage;
    private final IconWriter iconWriter;
    private final ResolverFactory tagReplacers;
    private final Executor executor;
    final MessageBus eventBus;
    private final LockdownLogger htmlDebugLog;

    @Inject
    public MenuMarkupBuilder(final LogDispatcher logger, final PackageManager packageManager,
                             final Environment2 iconStorage, final IconWriter iconWriter,
                             final ResolverFactory tagReplacers, final Executor executor,
                             final MessageBus eventBus, final LockdownLogger htmlDebugLog) {

        Preconditions.checkNotNull(tagReplacers, "you must specify a list of replacers for " + this.getClass().getName());
        Preconditions.checkNotNull(packageManager, "you must set a packageManager with setPackageManager(PackageManager pm)");
        this.logger = logger;
        this.packageManager = packageManager;
        this.iconStorage = iconStorage;
        this.iconWriter = iconWriter;
        this.tagReplacers = tagReplacers;
        this.executor = executor;
        this.eventBus = eventBus;
        this.htmlDebugLog = htmlDebugLog;
    }

    public String buildMarkup(final LockdownTemplate template) {
        String result = EMPTY_MENU_HTML;
        final String filename = template.getFilePath();
        List<MenuItem> items = template.getTemplates();

        Preconditions.checkNotNull(filename, String.format("filename cannot be null [%s]", filename));
        try {
            final File file = new File(filename);
            if (file.exists()) {
                // Resolvers are created only when the file exists, so a missing file never reaches
                // the factory.
                result = applyReplacers(file, items, tagReplacers.createResolvers(template));
            } else {
                logger.warningf("[%s] Error during reading template file : %s - does not exists", this.getClass(), filename);
            }
        } catch (final IOException e) {
            logger.errorWithCause("Error during reading template file (" + filename + ")", e);
        }

        return result;
    }

    private String applyReplacers(final File templateFile, final List<MenuItem> menuItems, final Iterable<PlaceholderResolver> tagReplacers) throws IOException {
        String templateHtml = StreamUtils.readFile(templateFile, FileUtils2.getFileEncoding(templateFile.getAbsolutePath()));

        logger.debugf("[MenuMarkupBuilder][build] loaded the lockdown HTML template from %s", templateFile.getAbsolutePath());
        htmlDebugLog.log("current state of the HTML document being built", templateHtml);
        // Order matters, because each resolver works on the output of the one before it. The debug
        // log records the document after every step.
        for (final PlaceholderResolver replacer : tagReplacers) {
            logger.debugf("[MenuMarkupBuilder][build] applying a tag replacer of type %s", replacer.getClass().getSimpleName());
            templateHtml = replacer.resolve(templateHtml);
            htmlDebugLog.log("current state of the HTML document being built", templateHtml);
        }
        // Icon work is queued rather than run inline, so this method does not wait on package
        // lookups or file writes. The task uses the same menu item list that was passed in.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The refresh message goes out only when generateIcons returns true. When every
                // icon file already exists, nothing is written and no message is sent.
                if (generateIcons(menuItems)) {
                    eventBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown.menu.refresh"));
                }
            }
        });
        

        return templateHtml;
    }

    /**
     * For each item with a package name, looks up the app's first MAIN activity, renders its icon
     * and writes it as a PNG into the kiosk folder, skipping items whose file is already there.
     * The returned flag is the outcome of the latest write attempt, and it is false when no write
     * was made.
     */
    private boolean generateIcons(Iterable<MenuItem> menuItems) {

        final String icoFolder = iconStorage.getKioskPath();
        boolean result = false;

        for (final MenuItem item : menuItems) {
            final String packageName = item.getPackageName();
            // An item whose URI has no host has no package name to query or to name a file after.
            if (packageName == null) {
                logger.warningf("[MenuMarkupBuilder][GenerateIcons] failed to resolve packageName for menu item [%s]", item.getDisplayName());
                continue;
            }

            // icon naming convention: <package.name>.png
            final String iconPath = icoFolder + packageName + ".png";
            final File iconFile = new File(iconPath);

            if (!iconFile.exists()) {
                final Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
                queryIntent.setPackage(packageName);
                final List<ResolveInfo> matchingActivities = packageManager.queryIntentActivities(queryIntent, 0);
                ResolveInfo riApp = null;
                if ((matchingActivities != null) && !matchingActivities.isEmpty()) {
                    riApp = matchingActivities.get(0);
                }

                final Bitmap icon = (riApp != null) ? toBitmap(riApp.loadIcon(packageManager)) : null;
                if (icon != null) {
                    result = iconWriter.writeIcon(iconPath, icon);
                } else {
                    logger.warning("[MenuMarkupBuilder][GenerateIcons] unable to write icon to file because it is null: " + packageName);
                }
            }
        }

        return result;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is painted onto a new
     * ARGB_8888 bitmap sized to its intrinsic width and height.
     */
    private static Bitmap toBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain colour, reports -1, so there is
        // nothing to size a bitmap by and null is returned.
        if (width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its default empty bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
