/*
 * Abstract base for report details specific to each kind of task.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Stores the content of a task report.
 * 
 *
 */
@XmlSeeAlso({
    // The four subtypes listed here parallel the FTP, script, package and profile task contents;
    // no report variant is listed for command tasks.
    FtpTaskReportContent.class,
    ScriptTaskReportContent.class,
    PackageTaskReportContent.class,
    ProfileTaskReportContent.class
})
@XmlType(name = "taskReportContent", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class TaskReportContent
    implements Serializable
{

    private final static long serialVersionUID = -1l;

}
