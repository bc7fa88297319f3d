/*
 * Named collection of snapshot items, with the identifier and the enabled flag written as
 * attributes rather than as elements.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlID;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

@XmlType(name = "snapshot", namespace = "http://quaritor.net/mobicontrol/services")
public class Snapshot
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public List<SnapshotItem> items;
    /**
     * Marked as the XML ID, so the value should be unique among identified objects within one
     * document.
     */
    @Attribute
    @Order(1)
    @XmlID
    public String id;
    @Attribute
    @Order(2)
    public boolean enabled;

}
