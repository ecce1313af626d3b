package com.drarara.mdm.runtime.model.factory.semql.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for SemQLAttrTpl complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SemQLAttrTpl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="enricherOutput" type="{}AttrProviderTpl"/>
 *         &lt;element name="matcherInput" type="{}AttrProviderTpl"/>
 *         &lt;element name="matcherCondition" type="{}AttrProviderTpl"/>
 *         &lt;element name="consolidatorInput" type="{}AttrProviderTpl"/>
 *         &lt;element name="consolidatorOutput" type="{}AttrProviderTpl"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SemQLAttrTpl", propOrder = {
    "enricherOutput",
    "matcherInput",
    "matcherCondition",
    "consolidatorInput",
    "consolidatorOutput"
})
@XmlRootElement(name = "semQLAttributeTemplate")
public class SemQLAttributeTemplate {

    // Element names come from the field names, and on output the elements are written in propOrder
    // order. required is not checked on unmarshal unless a schema is set, so a missing element
    // leaves its field null.
    @XmlElement(required = true)
    protected AttrProviderTpl enricherOutput;
    @XmlElement(required = true)
    protected AttrProviderTpl matcherInput;
    @XmlElement(required = true)
    protected AttrProviderTpl matcherCondition;
    @XmlElement(required = true)
    protected AttrProviderTpl consolidatorInput;
    @XmlElement(required = true)
    protected AttrProviderTpl consolidatorOutput;

    /**
     * Gets the value of the enricherOutput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getEnricherOutput() {
        // May be null if the document lacked this element. The same applies to the other four
        // getters.
        return enricherOutput;
    }

    /**
     * Sets the value of the enricherOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setEnricherOutput(AttrProviderTpl value) {
        // A null value is omitted on output, producing a document that no longer matches the
        // schema's required sequence.
        this.enricherOutput = value;
    }

    /**
     * Gets the value of the matcherInput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getMatcherInput() {
        return matcherInput;
    }

    /**
     * Sets the value of the matcherInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setMatcherInput(AttrProviderTpl value) {
        this.matcherInput = value;
    }

    /**
     * Gets the value of the matcherCondition property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getMatcherCondition() {
        return matcherCondition;
    }

    /**
     * Sets the value of the matcherCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setMatcherCondition(AttrProviderTpl value) {
        this.matcherCondition = value;
    }

    /**
     * Gets the value of the consolidatorInput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getConsolidatorInput() {
        return consolidatorInput;
    }

    /**
     * Sets the value of the consolidatorInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setConsolidatorInput(AttrProviderTpl value) {
        this.consolidatorInput = value;
    }

    /**
     * Gets the value of the consolidatorOutput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getConsolidatorOutput() {
        return consolidatorOutput;
    }

    /**
     * Sets the value of the consolidatorOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setConsolidatorOutput(AttrProviderTpl value) {
        this.consolidatorOutput = value;
    }

}
