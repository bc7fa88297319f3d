/*
 * Carries an ordered list of task identifiers as plain strings, so tasks can be referred to
 * without sending their full specifications.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

@XmlType(name = "taskIdList", namespace = "http://quaritor.net/mobicontrol/services")
public class TaskIdList
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public List<String> taskIds;

}
