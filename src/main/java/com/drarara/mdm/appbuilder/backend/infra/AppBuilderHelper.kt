package com.drarara.mdm.appbuilder.backend.infra

/**
 * Marker interface for app builder helpers.
 */
interface AppBuilderHelper
