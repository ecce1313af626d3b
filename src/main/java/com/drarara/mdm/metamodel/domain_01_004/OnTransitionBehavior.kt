/*
 * Two behaviors on transition: keep data or revert data.
 */
package com.drarara.mdm.metamodel.domain_01_004

enum class OnTransitionBehavior {
    KEEP_DATA,

    REVERT_DATA}
