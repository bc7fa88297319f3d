package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * <p>
 * %pkg%
 * </p>
 * <p>
 * The package name of this installed application
 * </p>
 */
class PackageNameItem extends MacroItem {
    private final Environment2 environment;

    @Inject
    PackageNameItem(Environment2 environment) {
        super("pkg");
        this.environment = environment;
    }

    /**
     * Expands %pkg%; the package name is asked of the environment on each call and is not cached
     * here.
     */
    @Override
    public String value() {
        return environment.getPackageName();
    }
}
