/*
 * Lists the four automation kinds as a closed set of enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class AutomationType { SUBMIT, EMAIL, DELETE, SET_WORKFLOW_METADATA }
