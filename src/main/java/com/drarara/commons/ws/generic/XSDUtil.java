/*
 * Builds XML Schema model objects that all belong to one schema: named complex types whose content
 * is a sequence, elements and choices added to those sequences, and documentation annotations. A
 * caller creates a type with createSequenceType, then fills the returned sequence with addElement,
 * addElementList or addChoice, and fills a choice with the choice overload of addElement. Every
 * element comes from the same private factory, so optional always means minOccurs 0, and required
 * keeps the XSD default of exactly one. The static QName constants name XML Schema built-in types
 * to pass as element types.
 */
package com.drarara.commons.ws.generic;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAnnotation;
import org.apache.ws.commons.schema.XmlSchemaAnnotated;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaDocumentation;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds the types of an XML Schema: named sequence types, their elements and choices, and
 * documentation.
 */
public class XSDUtil {

    /**
     * Built-in XML Schema type names, in the W3C schema namespace, for use as element types.
     */
    public static final QName XSD_STRING = xsd("string");
    public static final QName XSD_BOOLEAN = xsd("boolean");
    public static final QName XSD_BYTE = xsd("byte");
    public static final QName XSD_SHORT = xsd("short");
    public static final QName XSD_INT = xsd("int");
    public static final QName XSD_LONG = xsd("long");
    public static final QName XSD_DECIMAL = xsd("decimal");
    public static final QName XSD_DATE = xsd("date");
    public static final QName XSD_DATETIME = xsd("dateTime");
    public static final QName XSD_BASE64 = xsd("base64Binary");

    /**
     * The schema that every type and element made here belongs to.
     */
    private final XmlSchema schema;

    public XSDUtil(final XmlSchema pSchema) {
        this.schema = pSchema;
    }

    private static QName xsd(final String pLocalName) {
        return new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, pLocalName);
    }

    /** Adds a named complex type made of a sequence to the schema and returns the sequence. */
    public XmlSchemaSequence createSequenceType(final String pName, final Text pDocumentation) {
        // Created as a top-level type, unlike the local elements that element builds.
        final XmlSchemaComplexType type = new XmlSchemaComplexType(schema, true);
        type.setName(pName);
        final XmlSchemaSequence sequence = new XmlSchemaSequence();
        type.setParticle(sequence);
        setDocumentation(type, pDocumentation);
        return sequence;
    }

    /** Adds a choice to the sequence, to be repeated without bound or taken once. */
    public XmlSchemaChoice addChoice(final XmlSchemaSequence pSequence, final boolean pUnbounded) {
        final XmlSchemaChoice choice = new XmlSchemaChoice();
        // Unbounded sets minOccurs 0 and no upper limit, so the choice may also be skipped
        // entirely; otherwise both bounds keep the XSD default of one.
        if (pUnbounded) {
            choice.setMinOccurs(0);
            // Long.MAX_VALUE is how this schema library stands for unbounded.
            choice.setMaxOccurs(Long.MAX_VALUE);
        }
        pSequence.getItems().add(choice);
        return choice;
    }

    public XmlSchemaElement addElement(final XmlSchemaSequence pSequence, final String pName, final QName pType,
            final boolean pOptional) {
        final XmlSchemaElement element = element(pName, pType, pOptional);
        pSequence.getItems().add(element);
        return element;
    }

    public XmlSchemaElement addElement(final XmlSchemaChoice pChoice, final String pName, final QName pType,
            final boolean pOptional) {
        final XmlSchemaElement element = element(pName, pType, pOptional);
        pChoice.getItems().add(element);
        return element;
    }

    /** Adds an element that may occur any number of times, none included. */
    public XmlSchemaElement addElementList(final XmlSchemaSequence pSequence, final String pName, final QName pType) {
        final XmlSchemaElement element = element(pName, pType, true);
        // Being optional gives minOccurs 0, so the list may be empty; Long.MAX_VALUE lifts the
        // upper bound.
        element.setMaxOccurs(Long.MAX_VALUE);
        pSequence.getItems().add(element);
        return element;
    }

    private XmlSchemaElement element(final String pName, final QName pType, final boolean pOptional) {
        // Not top-level: the element exists only inside the sequence or choice it is added to.
        final XmlSchemaElement element = new XmlSchemaElement(schema, false);
        element.setName(pName);
        element.setSchemaTypeName(pType);
        if (pOptional) {
            element.setMinOccurs(0);
        }
        return element;
    }

    /** Documents a schema item with the text; no text leaves it undocumented. */
    public static void setDocumentation(final XmlSchemaAnnotated pItem, final Text pDocumentation) {
        if (pDocumentation == null) {
            return;
        }
        final XmlSchemaDocumentation documentation = new XmlSchemaDocumentation();
        // A one-node NodeList wraps the text as the documentation's markup.
        documentation.setMarkup(new NodeList() {
            @Override
            public Node item(final int pIndex) {
                // Any index other than 0 returns null, as the NodeList contract requires for
                // out-of-range indexes.
                return pIndex == 0 ? pDocumentation : null;
            }

            @Override
            public int getLength() {
                return 1;
            }
        });
        final XmlSchemaAnnotation annotation = new XmlSchemaAnnotation();
        annotation.getItems().add(documentation);
        pItem.setAnnotation(annotation);
    }
}
