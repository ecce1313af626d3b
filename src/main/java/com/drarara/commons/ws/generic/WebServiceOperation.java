package com.drarara.commons.ws.generic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An operation of a generic web service: its name, the handler class that runs it with its
 * parameters, its input parameters and its output.
 */
public class WebServiceOperation {

    /** An input parameter: a name, an XML Schema type and whether it may be left out. */
    public static final class Parameter {

        private final String name;
        private final QName type;
        private final boolean optional;

        Parameter(final String pName, final QName pType, final boolean pOptional) {
            this.name = pName;
            this.type = pType;
            this.optional = pOptional;
        }

        public String getName() {
            return name;
        }

        public QName getType() {
            return type;
        }

        public boolean isOptional() {
            return optional;
        }
    }

    private final String name;
    private final Class<? extends IWebServiceOperationHandler> handlerClass;
    private final Map<Object, Object> handlerParameters;
    private final List<Parameter> inputParameters = new ArrayList<>();
    private WebServiceOperationOutput output;

    public WebServiceOperation(final String pName, final Class<? extends IWebServiceOperationHandler> pHandlerClass,
            final Map<?, ?> pHandlerParameters) {
        this.name = pName;
        this.handlerClass = pHandlerClass;
        this.handlerParameters = pHandlerParameters == null ? new HashMap<>() : new HashMap<>(pHandlerParameters);
    }

    public void addInputParameter(final String pName, final QName pType, final boolean pOptional) {
        inputParameters.add(new Parameter(pName, pType, pOptional));
    }

    /** Sets the output; an operation without one returns nothing. */
    public void setOutput(final WebServiceOperationOutput pOutput) {
        this.output = pOutput;
    }

    public String getName() {
        return name;
    }

    public Class<? extends IWebServiceOperationHandler> getHandlerClass() {
        return handlerClass;
    }

    public Map<Object, Object> getHandlerParameters() {
        return Collections.unmodifiableMap(handlerParameters);
    }

    public List<Parameter> getInputParameters() {
        return Collections.unmodifiableList(inputParameters);
    }

    public WebServiceOperationOutput getOutput() {
        return output;
    }
}
