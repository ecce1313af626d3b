package com.drarara.mdm.appbuilder.backend.core

/**
 * The user on whose behalf a model change is made (ModelAccessService.saveModel, renameObjectInFco).
 */
typealias Performer = Username
