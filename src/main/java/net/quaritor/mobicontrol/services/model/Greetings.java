/*
 * Wraps a single GreetingsContent so that GreetingsMessage can hold a list of greetings, each
 * carrying one content subtype, such as task reports or a snapshot.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlType(name = "greetings", namespace = "http://quaritor.net/mobicontrol/services")
public class Greetings
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public GreetingsContent greetingsContent;

}
