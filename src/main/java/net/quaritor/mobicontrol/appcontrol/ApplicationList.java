/*
 * Holds a program-control rule set for one container: an optional ProgramControlMode plus lists of
 * package names, permissions and signatures. The constructor copies the lists and the getters
 * return unmodifiable views, so the data can only be changed through excludePackages and
 * includePackages. Both of those edit the package names in place. excludePackages first expands
 * each name with ApplicationMacroResolver and then filters the result.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.container.ContainerId;

import org.jetbrains.annotations.NotNull;

public class ApplicationList {

    private final ContainerId container;
    private final Optional<ProgramControlMode> mode;
    private final List<String> packageNames;
    private final List<String> permissions;
    private final List<String> signatures;

    /**
     * The package-private constructor accepts an absent mode, while the public factory always
     * supplies one. The lists are copied, so later changes to the caller's lists have no effect
     * here.
     */
    ApplicationList(@NotNull ContainerId container, @NotNull Optional<ProgramControlMode> mode, @NotNull List<String> packageNames,
                          @NotNull List<String> permissions, @NotNull List<String> signatures) {
        this.container = container;
        this.mode = mode;
        this.packageNames = new ArrayList<>(packageNames);
        this.permissions = new ArrayList<>(permissions);
        this.signatures = new ArrayList<>(signatures);
    }

    @NotNull
    public static ApplicationList of(@NotNull ContainerId container, @NotNull ProgramControlMode mode,
                                            @NotNull List<String> packageNames, @NotNull List<String> permissions,
                                            @NotNull List<String> signatures) {
        return new ApplicationList(container, Optional.of(mode), packageNames, permissions, signatures);
    }

    public ContainerId getContainer() {
        return container;
    }

    public boolean isEmpty() {
        // True only when all three lists are empty; the container and mode are ignored.
        return (packageNames.isEmpty() && permissions.isEmpty() && signatures.isEmpty());
    }

    public boolean isSameMode(ProgramControlMode mode) {
        // An absent mode never matches. Modes are compared with ==.
        return this.mode.isPresent() && this.mode.get() == mode;
    }

    @NotNull
    public List<String> getPackageNames() {
        // This is a view, not a copy, so later include or exclude calls show through it.
        return Collections.unmodifiableList(packageNames);
    }

    /**
     * Each stored name is replaced by the names it resolves to, and any name found in excludes is
     * dropped. Example: if "a" resolves to ["a1","a2"] and excludes holds "a2", the list becomes
     * ["a1"]. Order and duplicates are kept.
     */
    public void excludePackages(@NotNull Collection<String> excludes) {
        Collection<String> updatedPackages = new ArrayList<>();
        for (String packageName : packageNames) {
            final Collection<String> resolvedPackages = ApplicationMacroResolver.resolvePackageName(packageName);
            for (String resolvedPackageName : resolvedPackages) {
                if (!excludes.contains(resolvedPackageName)) {
                    updatedPackages.add(resolvedPackageName);
                }
            }
        }
        // The list is built separately and swapped in, because editing packageNames while
        // iterating over it would throw ConcurrentModificationException.
        packageNames.clear();
        packageNames.addAll(updatedPackages);
    }

    public void includePackages(@NotNull Collection<String> includes) {
        // Includes are appended as given, with no macro resolution and no duplicate check.
        packageNames.addAll(includes);
    }

    @NotNull
    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    @NotNull
    public List<String> getSignatures() {
        return Collections.unmodifiableList(signatures);
    }

    public boolean containsPackageName(@NotNull String packageName) {
        // Exact match against the current list, so an unresolved macro entry matches only its
        // literal text.
        return packageNames.contains(packageName);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ApplicationList{");
        sb.append("packageNames=").append(packageNames);
        sb.append("permissions=").append(permissions);
        sb.append("signatures=").append(signatures);
        sb.append('}');
        return sb.toString();
    }
}
