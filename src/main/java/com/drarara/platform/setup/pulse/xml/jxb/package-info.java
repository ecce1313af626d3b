/**
 * Job documents must declare this namespace on their root job element.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/etl/jobDefinition")
package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlSchema;
