package com.drarara.mdm.appbuilder.backend.adapter.restapi.utils

import jakarta.ws.rs.ext.ContextResolver
import jakarta.ws.rs.ext.ParamConverter
import jakarta.ws.rs.ext.ParamConverterProvider
import jakarta.ws.rs.ext.Provider
import java.lang.reflect.Type
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * Writes the app builder's value classes (ModelName, BranchId, KeyValue...) as their wrapped value.
 * The resources put them boxed in the parameters of their links, which ResourceSupport converts
 * through the ParamConverterProvider that the application registers as a ContextResolver; without
 * it a link would hold "ModelName(value=...)".
 */
@Provider
class ValueClassParamConverterProvider : ParamConverterProvider, ContextResolver<ParamConverterProvider> {

    override fun getContext(type: Class<*>?): ParamConverterProvider = this

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getConverter(rawType: Class<T>, genericType: Type?, annotations: Array<out Annotation>?): ParamConverter<T>? {
        val kotlinClass = (rawType as Class<*>).kotlin
        if (!kotlinClass.isValue) {
            return null
        }
        val constructor = kotlinClass.primaryConstructor ?: return null
        val parameter = constructor.parameters.single()
        val field = rawType.getDeclaredField(parameter.name!!).apply { trySetAccessible() }
        constructor.isAccessible = true
        return object : ParamConverter<T> {
            override fun toString(value: T): String = field.get(value).toString()

            override fun fromString(value: String): T = constructor.call(
                when (parameter.type.classifier) {
                    Long::class -> value.toLong()
                    Int::class -> value.toInt()
                    else -> value
                }
            ) as T
        }
    }
}
