/*
 * Greeting payload variant that carries one Snapshot, so a Greetings entry can deliver snapshot
 * items instead of task reports.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlType(name = "snapshotGreetingsContent", namespace = "http://quaritor.net/mobicontrol/services")
public class SnapshotGreetingsContent
    extends GreetingsContent
    implements Serializable
{

    private final static long serialVersionUID5 = -1l;
    @Element
    @Order(0)
    public Snapshot snapshot;

}
