package com.drarara.mdm.appbuilder.backend.core.domainext.workflowdefinition

/**
 * Raised when the root entity is missing.
 */
internal class RootEntityMissingException : RuntimeException()
