/*
 * Single-method callback that receives one message of type T.
 */
package net.quaritor.message.handler;

public interface MessageCallback<T> {
	
	void handle(T message);
	
}
