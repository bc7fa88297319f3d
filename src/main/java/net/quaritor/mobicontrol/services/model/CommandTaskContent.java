/*
 * Task content variant that names a command and carries its arguments; because it extends
 * TaskContent, it can stand wherever a task's content is expected.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlType(name = "commandTaskContent", namespace = "http://quaritor.net/mobicontrol/services")
public class CommandTaskContent
    extends TaskContent
    implements Serializable
{

    private final static long serialVersionUID7 = -1l;
    @Element
    @Order(0)
    public String command;
    @Element
    @Order(1)
    public CommandArguments arguments;

}
