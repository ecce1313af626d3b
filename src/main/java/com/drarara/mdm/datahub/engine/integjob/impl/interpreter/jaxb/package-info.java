/**
 * Binds the JAXB-mapped types in this package to one XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/jobTasksTemplate")
package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlSchema;
