package net.quaritor.mobicontrol.geofence;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A polygon fence with its actions. It keeps whether the device was last seen inside and when it
 * last changed state, which drives the cooldown.
 */
public class GeofenceFence {

	/**
	 * STATE_OUTSIDE means still outside. STATE_NONE means no change, which includes still inside.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_OUTSIDE = 1;
	public static final int STATE_ENTERED = 2;
	public static final int STATE_EXITED = 3;

	private static final int MILLIS_PER_SECOND = 1000;

	// Epsilon for floating-point comparisons
	private static final double EPSILON = 1e-6;

	// Roughly one meter, in degrees.
	private static final double ACCURACY_SCALE = 1e-5;
	
	private final int fenceId;
	private final GeofencingSettings settings;
	private final List<GeoPoint> vertices;
	private final List<GeofenceRegion> actions;
	private final LogDispatcher logger;

	private boolean inside;
	private long lastChangeTime;

	public GeofenceFence(final int fenceId, final GeofencingSettings settings, final LogDispatcher logger) {
		this.fenceId = fenceId;
		this.settings = settings;
		this.logger = logger;
		this.vertices = new ArrayList<>();
		this.actions = new ArrayList<>();
		inside = false;
		lastChangeTime = 0;
		this.logger.debugf("[Geofence][Fence] Id: %d AccuracyPadding: %d", fenceId, settings.getAccuracyPadding());
	}
	
	/**
	 * A null point counts as outside.
	 */
	public void updateInside(final GeoPoint point) {
		inside = point != null && isPointInside(point);
	}

	public int getId() {
		return fenceId;
	}

	public void addVertex(final GeoPoint vertex) {
		vertices.add(vertex);
	}

	public void addVertex(final double latitude, final double longitude) {
		GeoPoint vertex = new GeoPoint(latitude, longitude);
		vertices.add(vertex);
	}

	public int getVertexCount() {
		return vertices.size();
	}

	public GeoPoint getVertex(final int index) {
		return vertices.get(index);
	}

    /**
     * Ray casting: counts crossings of edges by a ray from the point toward greater longitude, and
     * an odd count means inside. Latitude is y and longitude is x, with no wrap at 180 degrees. No
     * vertices gives false.
     */
    public boolean isPointInside(final GeoPoint point) {
        boolean result = false;
        int intersectCount = 0;
        for (int i = 0; i < vertices.size(); i++) {
            GeoPoint current = vertices.get(i);
            GeoPoint next;
            // loop from last point to first point
            if (i == vertices.size() - 1) {
                next = vertices.get(0);

            } else {
                next = vertices.get(i + 1);
            }

            if (((current.getLatitude() <= point.getLatitude() && point.getLatitude() <= next.getLatitude()))
                    || ((current.getLatitude() >= point.getLatitude() && point.getLatitude() >= next.getLatitude()))) {
                // check special case when two adjacent vertices on the same latitude,
                // and latitude of point in question equals them
                if (isAlmostEqual(current.getLatitude(), next.getLatitude())) {
                    if (isAlmostEqual(point.getLatitude(), current.getLatitude())) {
                        // result is still false here, so a point on a horizontal edge counts as
                        // outside.
                        if ((current.getLongitude() <= point.getLongitude() && point.getLongitude() <= next.getLongitude())
                                || (current.getLongitude() >= point.getLongitude() && point.getLongitude() >= next.getLongitude())) {
                            // looks like point on unlimited horizontal line through both vertices
                            return result;
                        }
                    }
                } else {
                    // calculate point of intersection of the line connecting the points
                    double longitude = (point.getLatitude() - current.getLatitude()) * (next.getLongitude() - current.getLongitude())
                            / (next.getLatitude() - current.getLatitude()) + current.getLongitude();

                    // check special case when current vertex on the horizontal line crossing through our point,
                    // and another line segment connected to current vertex from below or above
                    // case when next point on the line can exist only in one of special cases - already is on this line, or not
                    if (longitude < point.getLongitude()) {
                        // definitely not crossing from left side
                    } else if ((isAlmostEqual(current.getLongitude(), longitude) && isAlmostEqual(current.getLatitude(), point.getLatitude())
                            && next.getLatitude() >= point.getLatitude()) ||
                            // check special case when next vertex on the horizontal line crossing through our point,
                            // and another line segment connected to next vertex from below or above
                            (isAlmostEqual(next.getLongitude(), longitude) && isAlmostEqual(next.getLatitude(), point.getLatitude())
                                    && current.getLatitude() >= point.getLatitude()) ){
                        // crossing counts only in one of that cases
                    } else {
                        // A vertex lying on the ray is counted from only one of its two edges, so
                        // it is not counted twice.
                        intersectCount++;
                    }
                }
            }
        }
        if (intersectCount % 2 != 0) {
            result = true;
        }
        return result;
	}
    /**
     * Hysteresis: once inside, a point just outside the polygon still counts as inside while it is
     * within the accuracy radius of an edge. This keeps jitter at the border from flipping
     * the state.
     */
    public boolean isInside(final Location location) {
        return isPointInside(GeoPoint.fromLocation(location)) || (inside && isNearBoundary(location));
       }
	
	/**
	 * Updates the inside flag as a side effect. Returns ENTERED or EXITED on a change, OUTSIDE
	 * while still outside, and NONE while still inside.
	 */
	public int evaluateTransition(final Location location) {
		int result = STATE_NONE;
		
		boolean newInside = isInside(location);
		if (inside) {
			if (!newInside) {
				inside = false;
				result = STATE_EXITED;
			}
		} else {
			if (newInside) {
				result = STATE_ENTERED;
				inside = true;
			} else {
				result = STATE_OUTSIDE;
			}
		}
		return result;
	}

	/**
	 * Checks the distance to each edge segment. Beyond an end of the segment the distance is to
	 * that vertex; otherwise t is twice the triangle area, so distance squared is
	 * t*t/(dx*dx+dy*dy). The test result > 0 means distance < radius.
	 */
	public boolean isNearBoundary(final Location location) {
		// Metres are scaled the same way for latitude and longitude. Example: accuracy 20 plus
		// padding 2 gives 22 * 1e-5 = 0.00022 degrees.
		final double radius = (location.getAccuracy() + settings.getAccuracyPadding()) * ACCURACY_SCALE;
		final double radius2 = radius * radius;
		
		for (int i = 0; i < vertices.size(); i++) {
			GeoPoint v0 = vertices.get(i);
			GeoPoint v1;
			if (i == vertices.size() - 1) {
				v1 = vertices.get(0);
			} else {
				v1 = vertices.get(i + 1);
			}
			double x0 = v0.getLongitude() - location.getLongitude();
			double y0 = v0.getLatitude() - location.getLatitude();
			double x1 = v1.getLongitude() - location.getLongitude();
			double y1 = v1.getLatitude() - location.getLatitude();
			
			double dx = x1 - x0;
			double dy = y1 - y0;
			
			// Repeated vertices give a zero-length edge, which is skipped so it adds no zero
			// divisor to the distance test.
			if (dx == 0 && dy == 0) {
				continue;
			}
			
			double t = x1 * y0 - x0 * y1;
			double result = (x0 * dx + y0 * dy > 0) ? radius2 - (x0 * x0 + y0 * y0)
					: (x1 * dx + y1 * dy < 0) ? radius2 - (x1 * x1 + y1 * y1)
					: radius2 * (dx * dx + dy * dy) - t * t;

			if (result > 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAlmostEqual(final double a, final double b) {
		return Math.abs(a - b) <= EPSILON;
	}
	
	public void addAction(final GeofenceRegion action) {
		actions.add(action);
	}
	
	public List<GeofenceRegion> getActions() {
		
		return actions;
	}
	
	public boolean isInCooldown() {
		long timeSinceEvent = System.currentTimeMillis() - lastChangeTime;
		int cooldownSeconds = settings.getFenceCooldownSeconds();

		// Int arithmetic, e.g. the default 30 gives 30000 ms. lastChangeTime starts at 0, so a new
		// fence is not in cooldown.
		boolean result = timeSinceEvent < (cooldownSeconds * MILLIS_PER_SECOND);
		logger.debugf("[Geofence][Fence] Number of seconds since last state change: %d, cooldown is %d, "
		+ "therefore cooldown is active: %b", timeSinceEvent / MILLIS_PER_SECOND, cooldownSeconds, result);
		return result;
	}
	
	public void markStateChanged() {
		lastChangeTime = System.currentTimeMillis();
	}

	public long getSecondsSinceChange() {
		// Before any change this counts from the epoch.
		return (System.currentTimeMillis() - lastChangeTime) / MILLIS_PER_SECOND;
	}
}
