package com.drarara.mdm.discovery.core

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper

/**
 * Provide methods to read and write any POJO object
 * to a yaml String representation using Jackson YAMLMapper and Objectmapper under the hood
 */
object YamlStringMapper {

    /**
     * Null properties are omitted from written YAML, so the output of write holds only the values
     * that are set.
     */
    private val yamlMapper: ObjectMapper = YAMLMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)

    /**
     * Jackson throws if the input is not valid YAML or does not fit the given type.
     */
    fun <T> read(input: String, type: Class<T>): T {
        return yamlMapper.readValue(input, type)
    }

    fun <T> write(value: T): String {
        return yamlMapper.writeValueAsString(value)
    }
}
