/*
 * Reads the built-in metadata registry template from an XML resource and unmarshals it with JAXB
 * into a BuiltInTemplate, reusing one lazily built JAXB context across calls.
 */
package com.drarara.mdm.runtime.model.factory.builtin.impl

import com.drarara.commons.util.io.ClassBasedResourceLoaderWithOverride
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.BuiltInTemplate
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.ObjectFactory
import jakarta.xml.bind.JAXBContext
import java.io.InputStream

object BuiltInTemplateLoader {
    private val XML_ENTITY_SEMQLATTR_TEMPLATE = "builtInMetadataRegistryTemplate.xml"

    fun loadTemplate(): BuiltInTemplate {
        val resourceLoader = ClassBasedResourceLoaderWithOverride(BuiltInTemplateLoader::class.java, "")
        // Each call opens the resource again, and the return inside use still closes the stream,
        // even when unmarshalling throws.
        resourceLoader.getResourceAsStream(XML_ENTITY_SEMQLATTR_TEMPLATE.toString()).use { inputStream ->
            return jaxbContext.createUnmarshaller().unmarshal(inputStream as InputStream) as BuiltInTemplate
        }
    }

    val jaxbContext: JAXBContext by lazy {
        JAXBContext.newInstance(ObjectFactory::class.java)
    }
}
