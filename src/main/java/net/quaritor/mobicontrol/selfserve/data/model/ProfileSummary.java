/*
 * One profile as bound from the service's XML: identity, version, status, flags and
 * configurations. It is Serializable, and ProfileStorage stores it, finding the entry to replace
 * by id when a change is saved.
 */
package net.quaritor.mobicontrol.selfserve.data.model;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;

/**
 * A profile the self-serve service offers: mandatory profiles the administrator assigned, and
 * self-serve ones the user installs and removes.
 */
public class ProfileSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element
    public String id;
    @Element
    public String name;
    @Element
    public String description;
    @Element
    public int version;
    /**
     * Starts as NOT_INSTALLED until the bound XML sets it.
     */
    @Element
    public ProfileStatus status = ProfileStatus.NOT_INSTALLED;
    /**
     * Installed by the administrator: the user can neither install nor remove it.
     */
    @Element
    public boolean installed;
    @Element
    public boolean mandatory;
    @Element
    public ProfileConfigurations configurations = new ProfileConfigurations();

    @Override
    public String toString() {
        // Shows only the id, name and status.
        return "ProfileSummary{id=" + id + ", name=" + name + ", status=" + status + '}';
    }
}
