/*
 * One named value inside a Snapshot; the value is typed as Object, so it is not limited to text.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlType(name = "snapshotItem", namespace = "http://quaritor.net/mobicontrol/services")
public class SnapshotItem
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public String name;
    @Element
    @Order(1)
    public Object value;

}
