/*
 * Task content variant that identifies a package by name; its report counterpart,
 * PackageTaskReportContent, carries the same packageName field.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task that contains a package.
 * 
 * 
 */
@XmlType(name = "packageTaskContent", namespace = "http://quaritor.net/mobicontrol/services")
public class PackageTaskContent
    extends TaskContent
    implements Serializable
{

    private final static long serialVersionUID14 = -1l;
    @Element
    @Order(0)
    public String packageName;

}
