package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour RowValidatorTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="RowValidatorTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractPluginTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="errorSQL" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="errorCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RowValidatorTaskTpl", propOrder = {
		"errorSQL"
})
public class RowValidatorTaskTpl
		extends AbstractPluginTaskTpl {

	// errorSQL comes after the eight inherited plugin elements and is required by the schema. It
	// is not checked unless validation is on.
	@XmlElement(required = true)
	protected String errorSQL;
	// This errorCounter is independent of the one in DBUpdateTaskTpl.
	@XmlAttribute(name = "errorCounter")
	protected Boolean errorCounter;

	/**
	 * Obtient la valeur de la propri√©t√© errorSQL.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getErrorSQL() {
		return errorSQL;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© errorSQL.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setErrorSQL(String value) {
		this.errorSQL = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© errorCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isErrorCounter() {
		// An absent errorCounter reads as false. Setting null restores that default.
		if (errorCounter == null) {
			return false;
		} else {
			return errorCounter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© errorCounter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setErrorCounter(Boolean value) {
		this.errorCounter = value;
	}

}
