/**
 * Binds this package's JAXB element names to one XML namespace, which documents must use to be
 * unmarshalled.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/builtInMetadataRegistry")
package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlSchema;
