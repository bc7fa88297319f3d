package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Represents a condition that becomes true when the custom data values come in sync with the specified ones.
 * 
 *
 */
@XmlType(name = "customDataCondition", namespace = "http://quaritor.net/mobicontrol/services")
public class CustomDataCondition
    extends EventCondition
    implements Serializable
{

    private final static long serialVersionUID8 = -1l;
    /**
     * Both name and value are strings, so numeric or date values travel as text.
     */
    @Element
    @Order(0)
    public String name;
    @Element
    @Order(1)
    public String value;

}
