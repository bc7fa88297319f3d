/*
 * Holds one argument for a command as a serializable pair, with the name bound first and the value
 * second by the nano XML annotations.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlType(name = "commandArgument", namespace = "http://quaritor.net/mobicontrol/services")
public class CommandArgument
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public String name;
    /**
     * Typed as Object, so the value is not limited to text; any type the binding can write may be
     * placed here.
     */
    @Element
    @Order(1)
    public Object value;

}
