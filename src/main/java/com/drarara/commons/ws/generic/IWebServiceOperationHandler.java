package com.drarara.commons.ws.generic;

import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs one operation of a generic web service. The service creates a handler per call, calls
 * {@link #init} with the service's and the operation's parameters, then {@link #invoke}.
 */
public interface IWebServiceOperationHandler {

    void init(Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters,
            WebServiceContext pWebServiceContext);

    /**
     * @param pReturnDocument the document of the response
     * @param pReturnElement the element that receives the result
     * @param pOperationParameters the request's parameter elements, by name
     * @return the element that holds the result
     */
    Element invoke(Document pReturnDocument, Element pReturnElement, WebServiceContext pWebServiceContext,
            Map<String, Element> pOperationParameters);
}
