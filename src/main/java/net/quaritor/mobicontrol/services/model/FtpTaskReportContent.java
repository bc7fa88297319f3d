package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task report for an FTP task
 * 
 *
 */
@XmlType(name = "ftpTaskReportContent", namespace = "http://quaritor.net/mobicontrol/services")
public class FtpTaskReportContent
    extends TaskReportContent
    implements Serializable
{

    private final static long serialVersionUID10 = -1l;
    /**
     * Its own message, distinct from TaskReport.message on the enclosing report; both can be set.
     */
    @Element
    @Order(0)
    public String message;

}
