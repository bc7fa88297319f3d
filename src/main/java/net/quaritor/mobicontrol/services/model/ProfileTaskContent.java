/*
 * Task content variant that identifies a profile by name; its report counterpart,
 * ProfileTaskReportContent, carries the same profileName field.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task that contains a profile.
 * 
 *
 */
@XmlType(name = "profileTaskContent", namespace = "http://quaritor.net/mobicontrol/services")
public class ProfileTaskContent
    extends TaskContent
    implements Serializable
{

    private final static long serialVersionUID16 = -1l;
    @Element
    @Order(0)
    public String profileName;

}
