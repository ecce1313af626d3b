package com.drarara.mdm.appbuilder.backend.core.constraints

/**
 * This class is here to mark the package where validators are located.
 */
class ValidatorPackageMarker
