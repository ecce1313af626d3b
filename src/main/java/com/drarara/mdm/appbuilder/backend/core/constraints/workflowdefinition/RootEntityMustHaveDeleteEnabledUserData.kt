/*
 * Carries the root entity name reported when delete is disabled.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

class RootEntityMustHaveDeleteEnabledUserData(val rootEntityName: String)
