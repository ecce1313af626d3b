/**
 * Binds every JAXB type in this package to the dbschema XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/dbschema")
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlSchema;
