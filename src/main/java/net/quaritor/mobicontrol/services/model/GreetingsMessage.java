/*
 * Top-level greetings document, marked as the root element. It holds an ordered list of Greetings,
 * and each of these wraps one content variant, either task reports or a snapshot.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.RootElement;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

@RootElement(name = "greetingsMessage", namespace = "http://quaritor.net/mobicontrol/services")
@XmlType(namespace = "http://quaritor.net/mobicontrol/services")
public class GreetingsMessage
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public List<Greetings> greetings;

}
