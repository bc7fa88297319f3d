/*
 * Reports downloaded packages in the snapshot. writePackages loads them from a PackageStorage,
 * which is built once at construction over the injected database connection, storage environment
 * and logger. Each package becomes a serialized ParameterMap string. The strings are written into
 * a scratch buffer, which is then written to the output as one sized block.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.packager.PackageDescriptor;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.packager.ResultCode;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

public class PackagesSnapshotItem extends AbstractSnapshotItem {
    private final PackageStorage packageStore;

    @Inject
    public PackagesSnapshotItem(@NotNull @SnapshotBinding Map<String, SnapshotItem> items,
                                @NotNull LogDispatcher logger,
                                @NotNull DatabaseConnection dbConnection,
                                @NotNull MemoryInfo hardwareInfo,
                                @NotNull Environment2 storageHelper) {
        super(items, logger, hardwareInfo);
        packageStore = new PackageStorage(dbConnection, storageHelper, logger);
    }

    @Override
    public void writePackages(WireBuffer output) throws IOException {
        // An empty list still produces a sized buffer, with no strings in it.
        final List<PackageDescriptor> packages = packageStore.getDownloadedPackages();
        final WireBuffer packagesBuffer = new WireBuffer();

        getLogger().debugf("Packages [%s]", packages.size());

        for (PackageDescriptor packageDescriptor : packages) {
            final String packageDescription = describePackage(packageDescriptor);

            getLogger().debugf("Package [%s]:", packageDescription);

            packagesBuffer.writeString(packageDescription);
        }

        // Writes all collected package strings to the output as one sized block rather than one by
        // one.
        output.writeSizedBuffer(packagesBuffer);
    }

    private String describePackage(PackageDescriptor packageDescriptor) {
        ParameterMap pm = new ParameterMap();

        pm.putString("Pck", packageDescriptor.getName());
        pm.putString("Ver", packageDescriptor.getVersion());
        // Status codes that ResultCode.fromInt does not recognise fall back to INVALID_PACKAGE
        // before being mapped to a snapshot value.
        pm.putString("Status", ResultCode.fromInt(packageDescriptor.getStatus(), ResultCode.INVALID_PACKAGE).getSnapshotValue());

        // ContainerId is added only for packages outside the default container.
        if (!packageDescriptor.getContainer().isDefault()) {
            pm.putString("ContainerId", packageDescriptor.getContainer().getId());
        }

        return pm.serialize();
    }
}
