/*
 * Contract for listing installed applications, with failure reported by
 * ApplicationListCollectorException.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.List;

/**
 * The applications installed on the device, as reported in the snapshot.
 */
public interface ApplicationListCollector {

    List<ApplicationInfo> getInstalledApplications() throws ApplicationListCollectorException;
}
