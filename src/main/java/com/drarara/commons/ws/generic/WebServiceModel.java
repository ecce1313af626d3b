package com.drarara.commons.ws.generic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * The description of a generic web service: its name and namespace, its operations by name and
 * the XML Schema of the types its operations use.
 */
public class WebServiceModel {

    private String serviceName;
    private String serviceTargetNameSpace;
    private XmlSchema xmlSchema;
    private final Map<String, WebServiceOperation> operations = new LinkedHashMap<>();

    /**
     * Adds an operation run by instances of the handler class, which receive the parameters at
     * their initialization.
     *
     * @throws IllegalArgumentException when an operation of that name exists
     */
    public WebServiceOperation addOperation(final String pName,
            final Class<? extends IWebServiceOperationHandler> pHandlerClass, final Map<?, ?> pHandlerParameters) {
        if (operations.containsKey(pName)) {
            throw new IllegalArgumentException("Operation " + pName + " is already defined");
        }
        final WebServiceOperation operation = new WebServiceOperation(pName, pHandlerClass, pHandlerParameters);
        operations.put(pName, operation);
        return operation;
    }

    public Map<String, WebServiceOperation> getOperations() {
        return Collections.unmodifiableMap(operations);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(final String pServiceName) {
        this.serviceName = pServiceName;
    }

    public String getServiceTargetNameSpace() {
        return serviceTargetNameSpace;
    }

    public void setServiceTargetNameSpace(final String pServiceTargetNameSpace) {
        this.serviceTargetNameSpace = pServiceTargetNameSpace;
    }

    public XmlSchema getXMLSchema() {
        return xmlSchema;
    }

    public void setXMLSchema(final XmlSchema pXmlSchema) {
        this.xmlSchema = pXmlSchema;
    }
}
