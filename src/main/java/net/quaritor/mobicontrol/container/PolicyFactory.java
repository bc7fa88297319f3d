/*
 * Produces the policy of type T for one container id.
 */
package net.quaritor.mobicontrol.container;

public interface PolicyFactory<T> {

    T get(ContainerId containerId) throws PolicyCreationException;

}
