package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.drarara.mdm.runtime.model.function.impl.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    
    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.drarara.mdm.runtime.model.function.impl.jaxb
     * 
     */
    public ObjectFactory() {
    }
    
    /**
     * The XmlRegistry annotation lets JAXB find the bound classes of this package through this
     * factory, so a new bound class needs a create method here. Each method returns a new, empty
     * instance with its lists still null.
     */
    public IndexColumn createIndexColumn() {
        return new IndexColumn();
    }
    
    /**
     * Reference is a static nested class, so it can be created without a ForeignKey and attached
     * later with setReference.
     */
    public ForeignKey.Reference createForeignKeyReference() {
        return new ForeignKey.Reference();
    }
    
    /**
     * Create an instance of {@link DbSources }.
     * 
     */
    public DbSources createDbSources() {
        return new DbSources();
    }

    public ForeignKey createForeignKey()
    {
        return new ForeignKey();
    }

    public Sequence createSequence() {
        return new Sequence();
    }

    /**
     * Create an instance of {@link View }.
     * 
     */
    public View createView() {
        return new View();
    }

    
    /**
     * Create an instance of {@link SourceCode }.
     * 
     */
    public SourceCode createSourceCode() {
        return new SourceCode();
    }
    
    public Index createIndex()
    {
        return new Index();
    }
    
    public UserDefinedType createUserDefinedType()
    {
        return new UserDefinedType();
    }
    
    public ConstraintColumn createConstraintColumn()
    {
        return new ConstraintColumn();
    }
    
    public PrimaryKey createPrimaryKey()
    {
        return new PrimaryKey();
    }
    
    public DbSchema createDbSchema()
    {
        return new DbSchema();
    }
    
    public Column createColumn() {
        return new Column();
    }
    
    public Table createTable()
    {
        return new Table();
    }
    
}
