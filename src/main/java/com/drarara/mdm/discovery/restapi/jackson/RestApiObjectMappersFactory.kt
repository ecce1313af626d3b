/*
 * Builds the Jackson ObjectMapper for REST API payloads, with indented output and the Guava, JDK
 * 8, HAL and local API modules registered. The nested ApiModule adds the two custom serializers,
 * for YamlContent and RevisionId values.
 */
package com.drarara.mdm.discovery.restapi.jackson

import com.fasterxml.jackson.core.Version
import com.fasterxml.jackson.databind.Module
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleSerializers
import com.fasterxml.jackson.datatype.guava.GuavaModule
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory
import com.drarara.commons.rest.hal.HalModule

/**
 * The factory for the REST API payloads [ObjectMapper].
 */
class RestApiObjectMappersFactory {

    fun createPayloadsObjectMapper(): ObjectMapper {
        val objectMapperFactory = Jackson2ObjectMapperFactory()
        objectMapperFactory.setIndentOutput(true)
        objectMapperFactory.setModules(
                listOf(
                        GuavaModule(),
                        Jdk8Module(),
                        HalModule(),
                        ApiModule()
                )
        )
        return objectMapperFactory.createObjectMapper()
    }

    class ApiModule : Module() {
        /**
         * The name comes from the runtime class's simple name.
         */
        override fun getModuleName(): String = javaClass.simpleName
        override fun version(): Version = Version.unknownVersion()

        /**
         * Jackson calls this on registration; SimpleSerializers matches each serializer by the
         * type passed to its StdSerializer constructor.
         */
        override fun setupModule(context: Module.SetupContext) {
            context.addSerializers(SimpleSerializers(listOf(
                    YamlContentSerializer(),
                    RevisionIdSerializer()
            )))
        }
    }
}
