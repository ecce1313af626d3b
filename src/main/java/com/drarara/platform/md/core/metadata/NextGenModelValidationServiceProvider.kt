/*
 * Exposes one NextGenModelValidationService to any component that needs model validation.
 */
package com.drarara.platform.md.core.metadata

import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService

/**
 * Provider of NextGenModelValidationService.
 */
interface NextGenModelValidationServiceProvider {

    val nextGenModelValidationService: NextGenModelValidationService
}
