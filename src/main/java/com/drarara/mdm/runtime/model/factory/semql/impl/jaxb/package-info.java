/**
 * Sets the XML namespace that JAXB uses for this package's schema types.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate")
package com.drarara.mdm.runtime.model.factory.semql.impl.jaxb;

import jakarta.xml.bind.annotation.XmlSchema;
