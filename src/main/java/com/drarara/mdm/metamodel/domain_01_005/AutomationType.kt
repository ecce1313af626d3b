package com.drarara.mdm.metamodel.domain_01_005

/**
 * Represents the type of data authoring activity
 */
enum class AutomationType {
    SUBMIT
}
