/*
 * Four priority levels, whose ordinals and compareTo follow declaration order.
 */
package com.drarara.mdm.metamodel.domain_01_012

public enum class Priority{
        
    LOW, 
    NORMAL, 
    HIGH, 
    CRITICAL, 
}
