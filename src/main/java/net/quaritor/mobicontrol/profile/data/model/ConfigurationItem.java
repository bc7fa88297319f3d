/*
 * Serializable data model of one profile configuration item, whose two public string fields are
 * mapped as elements through the nano annotations.
 */
package net.quaritor.mobicontrol.profile.data.model;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;

/**
 * One configuration of a profile: its type (a payload type) and its name.
 */
public class ConfigurationItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element
    public String type;
    @Element
    public String name;
}
