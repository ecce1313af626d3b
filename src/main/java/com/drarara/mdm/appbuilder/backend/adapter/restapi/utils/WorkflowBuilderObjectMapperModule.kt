/*
 * Declares a Jackson module that reports an unknown version, names itself by its simple class name
 * and registers nothing.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi.utils

import com.fasterxml.jackson.core.Version
import com.fasterxml.jackson.databind.Module

class WorkflowBuilderObjectMapperModule : Module() {

    override fun version() = Version.unknownVersion()

    override fun getModuleName() = this::class.java.simpleName

    override fun setupModule(context: SetupContext) {
    }
}
