/*
 * Groups Macro name-value pairs into one ordered list so they travel as a single element; nothing
 * here checks for duplicate names.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

/**
 * Defines a list of macros.
 * 
 * 
 */
@XmlType(name = "macros", namespace = "http://quaritor.net/mobicontrol/services")
public class Macros
    implements Serializable
{

    private final static long serialVersionUID = -1l;
    @Element
    @Order(0)
    public List<Macro> macros;

}
