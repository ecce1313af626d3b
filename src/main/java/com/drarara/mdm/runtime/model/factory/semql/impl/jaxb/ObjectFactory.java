package com.drarara.mdm.runtime.model.factory.semql.impl.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each JAXB-bound object in the com.drarara.mdm.runtime.model.factory.semql.impl.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and immutable instances.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.runtime.model.factory.semql.impl.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AttrProviderTpl }
     * 
     */
    public AttrProviderTpl createAttrProviderTpl() {
        // Each create method registers its type with a JAXBContext built from this package name. A
        // new bound class needs its own method here, or it stays unknown to that context.
        return new AttrProviderTpl();
    }

    /**
     * Create an instance of {@link AttrTpl }
     * 
     */
    public AttrTpl createAttrTpl() {
        return new AttrTpl();
    }

    /**
     * Create an instance of {@link SemQLAttributeTemplate }
     * 
     */
    public SemQLAttributeTemplate createSemQLAttributeTemplate() {
        // The only class here with @XmlRootElement, so it is the only type a whole document can be
        // unmarshalled into directly.
        return new SemQLAttributeTemplate();
    }

    /**
     * Create an instance of {@link BuiltInAttrTpl }
     * 
     */
    public BuiltInAttrTpl createBuiltInAttrTpl() {
        return new BuiltInAttrTpl();
    }

    /**
     * Create an instance of {@link SemQLAttrDefinition }
     * 
     */
    public SemQLAttrDefinition createSemQLAttrDefinition() {
        return new SemQLAttrDefinition();
    }

}
