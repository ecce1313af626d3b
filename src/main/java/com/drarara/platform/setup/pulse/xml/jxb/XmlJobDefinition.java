/*
 * Turns an XML job definition stream into a Job object graph with JAXB, reading it through a StAX
 * reader with DTD and external entity support off.
 */
package com.drarara.platform.setup.pulse.xml.jxb;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlJobDefinition {

    public static Job getJobDefinition(InputStream pXmlJobInputStream) {
        // Instance JAXB Unmarshaller
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            // Both are set on the factory before the reader is created, so the reader uses them.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(pXmlJobInputStream);
            // The cast expects the document root to be the job element bound to Job.
            Job jobDefinition = (Job)unMarshaller.unmarshal(reader);
            return jobDefinition;
        } catch (JAXBException | XMLStreamException e) {
            System.err.println("Could not initialize JAXB");
            // Parse and binding errors alike end up as an unchecked IllegalStateException that
            // wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
