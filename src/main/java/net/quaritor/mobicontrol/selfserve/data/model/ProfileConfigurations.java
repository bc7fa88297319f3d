/*
 * XML-bound holder for a profile's configuration items, nested inside ProfileSummary. The list
 * starts empty rather than null.
 */
package net.quaritor.mobicontrol.selfserve.data.model;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.profile.data.model.ConfigurationItem;

/**
 * The configurations a profile holds.
 */
public class ProfileConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element
    public List<ConfigurationItem> items = new ArrayList<ConfigurationItem>();
}
