/*
 * Task content variant that holds a script as one plain string. Task's own script field instead
 * uses the Script type, which has a name and a body.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task that executes a script.
 * 
 * 
 */
@XmlType(name = "scriptTaskContent", namespace = "http://quaritor.net/mobicontrol/services")
public class ScriptTaskContent
    extends TaskContent
    implements Serializable
{

    private final static long serialVersionUID4 = -1l;
    @Element
    @Order(0)
    public String script;

}
