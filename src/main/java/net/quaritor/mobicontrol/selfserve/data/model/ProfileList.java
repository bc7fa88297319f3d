/*
 * Root element "profiles", which wraps the ProfileSummary entries. ProfileStorage reads it both
 * from the service's answer and from its own stored copy, and writes it back into the settings.
 */
package net.quaritor.mobicontrol.selfserve.data.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-serve service's answer to a profile request: the device's profiles.
 */
@RootElement(name = "profiles")
public class ProfileList {
    @Element
    public List<ProfileSummary> profile = new ArrayList<ProfileSummary>();
}
