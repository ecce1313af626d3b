/*
 * Lists two transition behaviors: keeping data or reverting it.
 */
package com.drarara.mdm.metamodel.domain_01_012

public enum class OnTransitionBehavior{
        
    KEEP_DATA, 
    REVERT_DATA, 
}
