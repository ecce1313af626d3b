package com.drarara.mdm.schemasetup.dbchangeset.jaxb;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the generated package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Root element name; its namespace and local part must match the XmlElementDecl below and the
   * package XmlSchema namespace.
   */
  private static final QName _DbChangeSet_QNAME = new QName("http://www.drarara.com/xml/dbChangeSet", "dbChangeSet");

  /**
   * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.schemasetup.dbchangeset.jaxb
   *
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link Java }
   *
   */
  public Java createJava() {
    return new Java();
  }

  /**
   * Create an instance of {@link DBChangeSet }
   *
   */
  public DBChangeSet createDBChangeSet() {
    return new DBChangeSet();
  }

  /**
   * Create an instance of {@link DML }
   *
   */
  public DML createDML() {
    return new DML();
  }

  /**
   * Create an instance of {@link DDL }
   *
   */
  public DDL createDDL() {
    return new DDL();
  }

  /**
   * Create an instance of {@link Java.Param }
   *
   */
  public Java.Param createJavaParam() {
    return new Java.Param();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link DBChangeSet }{@code >}
   *
   */
  @XmlElementDecl(namespace = "http://www.drarara.com/xml/dbChangeSet", name = "dbChangeSet")
  public JAXBElement<DBChangeSet> createDbChangeSet(final DBChangeSet value) {
    // A null scope makes dbChangeSet a global root element. Unmarshalling that root returns this
    // JAXBElement wrapper, which the loader unwraps.
    return new JAXBElement<DBChangeSet>(_DbChangeSet_QNAME, DBChangeSet.class, null, value);
  }

}
