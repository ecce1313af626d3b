/*
 * Atomic task definition whose work is supplied as a code string.
 */
package com.drarara.platform.engine.domain;

public interface GroovyTaskDefinition extends IAtomicTaskDefinition {
    String getTaskCode();
}
