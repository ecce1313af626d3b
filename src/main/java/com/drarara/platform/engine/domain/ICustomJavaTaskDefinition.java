/*
 * Atomic task definition naming the runnable to execute by key.
 */
package com.drarara.platform.engine.domain;

public interface ICustomJavaTaskDefinition extends IAtomicTaskDefinition {
    public String getRunnableKey();
}
