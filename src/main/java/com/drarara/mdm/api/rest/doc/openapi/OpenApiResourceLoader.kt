/*
 * Opens property and YAML template resources from a folder pair chosen by mode. Instances come
 * only from the legacy and platform factories.
 */
package com.drarara.mdm.api.rest.doc.openapi

import java.io.InputStream

public class OpenApiResourceLoader private constructor(private val mode: String) {

    /**
     * Paths are relative to this class's package. A missing resource makes requireNotNull throw
     * IllegalArgumentException.
     */
    fun getProperties(name: String): InputStream = requireNotNull(javaClass.getResourceAsStream("texts-$mode/$name.properties"))

    fun getTemplates(name: String): InputStream = requireNotNull(javaClass.getResourceAsStream("templates-$mode/$name.yml"))

    companion object {

        @JvmStatic
        fun legacy() = OpenApiResourceLoader("legacy")

        @JvmStatic
        fun platform() = OpenApiResourceLoader("platform")
    }
}
