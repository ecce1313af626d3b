/*
 * Builds the Jackson mapper for dashboard repository data. It writes indented YAML and does not
 * fail on unknown keys. It registers modules for Guava, JDK 8 and Kotlin types, the string-wrapper
 * module and the repository module that binds dashboard elements and measure locations.
 */
package com.drarara.mdm.dashboard.runtime.infra.repository.yaml

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.guava.GuavaModule
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory
import com.drarara.commons.json.jackson.StringWrapperModule

object RepositoryObjectMapperFactory {
    /**
     * Each call sets up a new factory, so the settings below apply only to the mapper returned by
     * this call.
     */
    fun createDashboardObjectMapper(): ObjectMapper {
        val jacksonObjectMapperFactory = Jackson2ObjectMapperFactory()
        jacksonObjectMapperFactory.isYamlMapper = true
        jacksonObjectMapperFactory.isIndentOutput = true
        // With this off, a YAML key that has no matching property can be passed over instead of
        // making the whole read fail.
        jacksonObjectMapperFactory.isFailOnUnknownProperties = false
        jacksonObjectMapperFactory.setModules(
            listOf(
                GuavaModule(),
                Jdk8Module(),
                KotlinModule.Builder().build(),
                RepositorySerializationModule(),
                StringWrapperModule(),
            )
        )
        return jacksonObjectMapperFactory.createObjectMapper()
    }
}
