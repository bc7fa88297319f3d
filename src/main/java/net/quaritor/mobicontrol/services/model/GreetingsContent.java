/*
 * Abstract base for the payload of a greeting; the see-also list registers the task-report and
 * snapshot variants so either can appear in a Greetings entry.
 */
package net.quaritor.mobicontrol.services.model;

import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import java.io.Serializable;

@XmlSeeAlso({
    TaskReportGreetingsContent.class,
    SnapshotGreetingsContent.class
})
@XmlType(name = "greetingsContent", namespace = "http://quaritor.net/mobicontrol/services")
public abstract class GreetingsContent
    implements Serializable
{

    private final static long serialVersionUID = -1l;

}
