/*
 * Named script held as a pair of name and body text; a Task holds one alongside its content and
 * condition.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlType(name = "script", namespace = "http://quaritor.net/mobicontrol/services")
public class Script
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public String name;
    @Element
    @Order(1)
    public String body;

}
