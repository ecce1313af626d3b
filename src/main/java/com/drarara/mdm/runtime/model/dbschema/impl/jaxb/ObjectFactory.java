package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * XmlRegistry lets a JAXBContext built on this package find these element types. Each method
 * returns a new, empty instance whose lists are created lazily on first access.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes of this package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DbSchema }
     * 
     */
    public DbSchema createDbSchema() {
        return new DbSchema();
    }

    /**
     * Create an instance of {@link Index }
     * 
     */
    public Index createIndex() {
        return new Index();
    }

    /**
     * Create an instance of {@link ConstraintColumn }
     * 
     */
    public ConstraintColumn createConstraintColumn() {
        return new ConstraintColumn();
    }

    /**
     * Create an instance of {@link UserDefinedType }
     * 
     */
    public UserDefinedType createUserDefinedType() {
        return new UserDefinedType();
    }

    /**
     * Create an instance of {@link View }
     * 
     */
    public View createView() {
        return new View();
    }

    /**
     * Create an instance of {@link ForeignKey }
     * 
     */
    public ForeignKey createForeignKey() {
        return new ForeignKey();
    }

    /**
     * Create an instance of {@link ForeignKey.Reference }
     * 
     */
    public ForeignKey.Reference createForeignKeyReference() {
        // The nested Reference type gets its own factory method, since it has no top-level name in
        // the schema.
        return new ForeignKey.Reference();
    }

    /**
     * Create an instance of {@link Column }
     * 
     */
    public Column createColumn() {
        return new Column();
    }

    /**
     * Create an instance of {@link Sequence }
     * 
     */
    public Sequence createSequence() {
        return new Sequence();
    }

    /**
     * Create an instance of {@link Table }
     * 
     */
    public Table createTable() {
        return new Table();
    }

    /**
     * Create an instance of {@link PrimaryKey }
     * 
     */
    public PrimaryKey createPrimaryKey() {
        return new PrimaryKey();
    }

    /**
     * Create an instance of {@link IndexColumn }
     * 
     */
    public IndexColumn createIndexColumn() {
        return new IndexColumn();
    }

}
