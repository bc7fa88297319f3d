package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Defines a macro: a substitution expression consisting of a name and its value.
 * 
 * 
 */
@XmlType(name = "macro", namespace = "http://quaritor.net/mobicontrol/services")
public class Macro
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    /**
     * Both strings, so a numeric or empty replacement is still carried as text.
     */
    @Element
    @Order(0)
    public String name;
    @Element
    @Order(1)
    public String value;

}
