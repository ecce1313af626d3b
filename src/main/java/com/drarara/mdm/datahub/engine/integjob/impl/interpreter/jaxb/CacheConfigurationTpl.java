package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour CacheConfigurationTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="CacheConfigurationTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="cacheTableName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="cacheValidity" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CacheConfigurationTpl", propOrder = {
		"cacheTableName",
		"cacheValidity"
})
public class CacheConfigurationTpl {

	// This is not a task type. In these files it only appears as the optional cacheConfiguration
	// of RowTransformerTaskTpl. Both elements are required, in the order cacheTableName then
	// cacheValidity. cacheValidity is held as text, with no parsing or unit conversion here.
	@XmlElement(required = true)
	protected String cacheTableName;
	@XmlElement(required = true)
	protected String cacheValidity;

	/**
	 * Obtient la valeur de la propri√©t√© cacheTableName.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCacheTableName() {
		return cacheTableName;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© cacheTableName.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCacheTableName(String value) {
		this.cacheTableName = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© cacheValidity.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCacheValidity() {
		return cacheValidity;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© cacheValidity.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCacheValidity(String value) {
		this.cacheValidity = value;
	}

}
