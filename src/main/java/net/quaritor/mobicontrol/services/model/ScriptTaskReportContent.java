package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task report for a script task.
 * 
 * 
 */
@XmlType(name = "scriptTaskReportContent", namespace = "http://quaritor.net/mobicontrol/services")
public class ScriptTaskReportContent
    extends TaskReportContent
    implements Serializable
{

    /**
     * Adds no fields; message and status of a script report live on the enclosing TaskReport.
     */
    private final static long serialVersionUID = -1l;

}
