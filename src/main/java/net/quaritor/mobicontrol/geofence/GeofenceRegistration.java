/*
 * A feature command named "geofence", built around the FeatureProcessor bound under
 * @GeofenceBinding and passed to FeatureCommand.
 */
package net.quaritor.mobicontrol.geofence;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;

public class GeofenceRegistration extends FeatureCommand {

	public static final String NAME = "geofence";
	
	@Inject
	public GeofenceRegistration(@GeofenceBinding final FeatureProcessor featureProcessor) {
		super(featureProcessor);
	}

}
