/*
 * Loads the entity SemQL attribute template from an XML resource and unmarshals it with JAXB into
 * a SemQLAttributeTemplate; the JAXB context is created lazily once and reused across calls.
 */
package com.drarara.mdm.runtime.model.factory.semql.impl

import com.drarara.commons.util.io.ClassBasedResourceLoaderWithOverride
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.ObjectFactory
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.SemQLAttributeTemplate
import jakarta.xml.bind.JAXBContext
import java.io.InputStream

object SemQLAttributeTemplateLoader {
    private val XML_ENTITY_SEMQLATTR_TEMPLATE = "entitySemQLAttrTemplate.xml"

    fun loadTemplate(): SemQLAttributeTemplate {
        val resourceLoader = ClassBasedResourceLoaderWithOverride(SemQLAttributeTemplateLoader::class.java, "")
        // Each call opens the resource again, and the return inside use still closes the stream,
        // also when unmarshalling fails.
        resourceLoader.getResourceAsStream(XML_ENTITY_SEMQLATTR_TEMPLATE.toString()).use { inputStream ->
            return jaxbContext.createUnmarshaller().unmarshal(inputStream as InputStream) as SemQLAttributeTemplate
        }
    }

    val jaxbContext: JAXBContext by lazy {
        JAXBContext.newInstance(ObjectFactory::class.java)
    }
}
