/*
 * One node of a chain, holding a task, the arguments it runs with and the following node, which is
 * set after construction while the chain is built.
 */
package net.quaritor.mobicontrol.common.agent.task;

import net.quaritor.mobicontrol.common.configuration.MessageProcessor;

class ChainLink {
    private final MessageProcessor task;
    private final String[] args;
    /**
     * This is null on the last node, and hasNext tests exactly that.
     */
    private ChainLink next;

    public ChainLink(MessageProcessor task, String[] args) {
        this.task = task;
        this.args = args;
    }

    public String[] getArgs() {
        return args;
    }

    public MessageProcessor getTask() {
        return task;
    }

    public ChainLink getNext() {
        return next;
    }

    public boolean hasNext() {
        return next != null;
    }

    public void setNext(ChainLink next) {
        this.next = next;
    }
}
