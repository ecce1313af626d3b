/*
 * Wraps a connection of type T, giving access to the underlying object and a way to close it.
 */
package com.drarara.platform.engine.core;

public interface IConnection<T> {
    
    public T getUnderlyingConnection();
    
    public void close();

}
