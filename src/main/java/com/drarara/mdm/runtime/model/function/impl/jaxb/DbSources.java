package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour DBSources complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="DBSources">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sourceCode" type="SourceCode" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBSources", namespace = "http://www.drarara.com/xml/functionSchema", propOrder = {
    "sourceCodes"
})
@XmlRootElement(name = "dbSources", namespace = "http://www.drarara.com/xml/functionSchema")
public class DbSources
{
    
    // The type and root element are bound to the functionSchema namespace rather than the dbschema
    // namespace set for this package, so a dbSources document does not share the dbSchema
    // namespace.
    @XmlElement(name = "sourceCode")
    protected List<SourceCode> sourceCodes;
    
    /**
     * Gets the value of the sourceCodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourceCodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourceCodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SourceCode }
     * 
     * 
     */
    public List<SourceCode> getSourceCodes() {
        // Created on first access, so callers never see null; a list never touched stays null and
        // writes no sourceCode elements.
        if (sourceCodes == null) {
            sourceCodes = new ArrayList<SourceCode>();
        }
        return this.sourceCodes;
    }
    
}
