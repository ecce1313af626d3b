/**
 * Places this package's generated types and elements in the dbChangeSet namespace by default.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/dbChangeSet")
package com.drarara.mdm.schemasetup.dbchangeset.jaxb;

import jakarta.xml.bind.annotation.XmlSchema;
