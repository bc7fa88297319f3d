package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task report for a profile task
 * 
 *
 */
@XmlType(name = "profileTaskReportContent", namespace = "http://quaritor.net/mobicontrol/services")
public class ProfileTaskReportContent
    extends TaskReportContent
    implements Serializable
{

    private final static long serialVersionUID17 = -1l;
    /**
     * Carries the profile name back with the report, so it can be paired with
     * ProfileTaskContent.profileName.
     */
    @Element
    @Order(0)
    public String profileName;

}
