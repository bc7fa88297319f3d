package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Specifies the content of a task that works with an FTP server.
 * 
 * 
 */
@XmlType(name = "ftpTaskContent", namespace = "http://quaritor.net/mobicontrol/services")
public class FtpTaskContent
    extends TaskContent
    implements Serializable
{

    private final static long serialVersionUID9 = -1l;
    @Element
    @Order(0)
    public String host;
    /**
     * Primitive int, so it holds 0 until set and cannot be null; host and port are separate
     * elements.
     */
    @Element
    @Order(1)
    public int port;

}
