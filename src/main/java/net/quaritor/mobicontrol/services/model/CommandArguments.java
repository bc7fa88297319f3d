/*
 * Wraps an ordered list of CommandArgument entries so a command task can carry all its arguments
 * as one element, keeping them in list order.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

@XmlType(name = "commandArguments", namespace = "http://quaritor.net/mobicontrol/services")
public class CommandArguments
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public List<CommandArgument> arguments;

}
