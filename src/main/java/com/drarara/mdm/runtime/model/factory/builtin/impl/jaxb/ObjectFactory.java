package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema
 * type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ViewTypeDefinition }
     *
     */
    public ViewTypeDefinition createViewTypeDefinition() {
        // A JAXBContext created from this package name finds the bound classes through this
        // @XmlRegistry class. Each method returns a new instance with every field null and every
        // list not yet created.
        return new ViewTypeDefinition();
    }

    /**
     * Create an instance of {@link PhysicalTypeDefinition }
     *
     */
    public PhysicalTypeDefinition createPhysicalTypeDefinition() {
        // A new instance has null length, precision and scale, the same as when those attributes
        // are omitted in XML.
        return new PhysicalTypeDefinition();
    }

    /**
     * Create an instance of {@link TableTypeDefinition }
     *
     */
    public TableTypeDefinition createTableTypeDefinition() {
        return new TableTypeDefinition();
    }

    /**
     * Create an instance of {@link BuiltInTemplate }
     *
     */
    public BuiltInTemplate createBuiltInTemplate() {
        // BuiltInTemplate is the only class here marked @XmlRootElement, so it is the only type
        // that can be the document root. All the others appear nested inside it.
        return new BuiltInTemplate();
    }

    /**
     * Create an instance of {@link BuiltInColumnSectionDefinition }
     *
     */
    public BuiltInColumnSectionDefinition createBuiltInColumnSectionDefinition() {
        return new BuiltInColumnSectionDefinition();
    }

    /**
     * Create an instance of {@link BuiltInSectionDefinition }
     *
     */
    public BuiltInSectionDefinition createBuiltInSectionDefinition() {
        return new BuiltInSectionDefinition();
    }

    /**
     * Create an instance of {@link BuiltInLineageNodeDefinition }
     *
     */
    public BuiltInLineageNodeDefinition createBuiltInLineageNodeDefinition() {
        return new BuiltInLineageNodeDefinition();
    }

    /**
     * Create an instance of {@link AttributePrefixDefinition }
     *
     */
    public AttributePrefixDefinition createAttributePrefixDefinition() {
        return new AttributePrefixDefinition();
    }

    /**
     * Create an instance of {@link UDT }
     *
     */
    public UDT createUDT() {
        // The instance has a null type. The interpreter reads getType() unconditionally for a UDT,
        // so a type must be set before use.
        return new UDT();
    }

    /**
     * Create an instance of {@link BuiltInColumnAttribute }
     *
     */
    public BuiltInColumnAttribute createBuiltInColumnAttribute() {
        // The instance has neither type nor udtName set. The interpreter needs at least one of
        // them before it can register the attribute.
        return new BuiltInColumnAttribute();
    }

    /**
     * Create an instance of {@link ReservedNames }
     *
     */
    public ReservedNames createReservedNames() {
        return new ReservedNames();
    }

}
