package com.drarara.commons.ws.generic;

import javax.xml.namespace.QName;

/**
 * The result of an operation: its XML Schema type and whether it may be absent.
 */
public class WebServiceOperationOutput {

    private final QName type;
    private final boolean optional;

    public WebServiceOperationOutput(final QName pType, final boolean pOptional) {
        this.type = pType;
        this.optional = pOptional;
    }

    public QName getType() {
        return type;
    }

    public boolean isOptional() {
        return optional;
    }
}
