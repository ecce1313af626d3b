/**
 * Sets the default XML namespace for this package's JAXB types and elements, which a type may
 * override with its own.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/dbschema")
package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlSchema;
