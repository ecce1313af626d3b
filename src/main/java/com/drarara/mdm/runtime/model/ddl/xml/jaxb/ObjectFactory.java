package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * XmlRegistry lets a JAXBContext built on this class find the DDL template's element types.
 */
@XmlRegistry
public class ObjectFactory {

    public DdlTemplate createDdlTemplate() {
        return new DdlTemplate();
    }

    public ObjectSQL createObjectSQL() {
        return new ObjectSQL();
    }

    public Stmt createStmt() {
        return new Stmt();
    }
}
