/*
 * Value object for one action the user must take: its type, title, description and the Message2
 * carrying its payload. Priority starts from the type's priority and can be overridden later with
 * modifyPriority. `compareTo` orders actions by that current priority, lowest first, which the
 * adapter relies on when sorting. The id is set after construction and is not part of equals or
 * hashCode.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.os.Bundle;

import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

public class PendingAction implements Comparable<PendingAction>
{
    private final PendingActionType type;
    private final String title;
    private final String description;
    private final Message2 message;
    public static final String INTENT = "intent";
    private int priority;
    private String id;

    public PendingAction(@NotNull PendingActionType type, @NotNull String title, @NotNull String description, @NotNull Message2 message)
    {
        this.type = type;
        this.title = title;
        this.description = description;
        this.message = message;
        // Copied from the type once; later changes go through modifyPriority, not the type.
        priority = type.getPriority();
    }

    public PendingAction(@NotNull PendingActionType type, @NotNull String title, @NotNull String description, @NotNull Bundle extras)
    {
        this.type = type;
        this.title = title;
        this.description = description;
        // Actions built from bare extras get a placeholder destination and action, so the extras
        // still travel inside a Message2 and stay reachable through getMessage().getExtras().
        message = new Message2("NO_DESTINATION", "NO_ACTION", extras);
        priority = type.getPriority();
    }

    public PendingAction(@NotNull PendingActionType type, @NotNull String title, @NotNull String description)
    {
        // An empty Bundle keeps the message extras non-null for code that reads them.
        this(type, title, description, new Bundle());
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getDescription()
    {
        return description;
    }

    public Message2 getMessage()
    {
        return message;
    }

    public PendingActionType getType()
    {
        return type;
    }

    @Override
    public int compareTo(PendingAction another)
    {
        // Uses the current priority of both actions.
        return Integer.compare(priority, another.getPriority());
    }

    /**
     * Changes the sort order, and also equals and hashCode, since both include priority.
     */
    public void modifyPriority(int priority)
    {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        PendingAction that = (PendingAction) o;

        // Compares priority, type, description, message and title, each null-safe. The id is
        // ignored, so two actions with different ids but the same content are equal.
        return priority == that.priority
                && !(type != null ? !type.equals(that.type) : that.type != null)
                && !(description != null ? !description.equals(that.description) : that.description != null)
                && !(message != null ? !message.equals(that.message) : that.message != null)
                && !(title != null ? !title.equals(that.title) : that.title != null);
    }

    @Override
    public int hashCode()
    {
        // Uses 31-multiplier accumulation over the same fields that equals compares, so equal
        // objects get equal hashes.
        int result = 0;
        result = 31 * result + priority;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "PendingAction{" +
                "id=" + id +
                ", type=" + type +
                ", priority=" + priority +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", message=" + message +
                '}';
    }
}
