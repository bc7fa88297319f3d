package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

/**
 * Stores the content of the task. should be be extended to cover the set of content types. Add them in the <code>@XmlSeeAlso{}</code>
 * annotation
 *
 */
@XmlSeeAlso({
    // Every concrete content type has to appear here; a subclass left out is not known to the XML
    // mapping.
    PackageTaskContent.class,
    FtpTaskContent.class,
    CommandTaskContent.class,
    ProfileTaskContent.class,
    ScriptTaskContent.class
})
@XmlType(name = "taskContent", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class TaskContent
    implements Serializable
{

    private final static long serialVersionUID = -1l;

}
