package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour AbstractTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="AbstractTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="executeWhenCondition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="generateCondition" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="dbType" type="TplDbType" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTaskTpl", propOrder = {
		"description",
		"executeWhenCondition"
})
@XmlSeeAlso({
		// This is the root of the task hierarchy. TaskListTpl holds a List of this type, and these
		// two entries make every task class reachable from it.
		GroupTaskTpl.class,
		AbstractAtomicTaskTpl.class
})
public abstract class AbstractTaskTpl {

	// Both elements are optional and return null when absent. executeWhenCondition has no default,
	// unlike generateCondition.
	protected String description;
	protected String executeWhenCondition;
	// name is a required attribute, but without schema validation a missing name leaves the field
	// null and getName returns null.
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "generateCondition")
	protected String generateCondition;
	@XmlAttribute(name = "dbType")
	protected TplDbType dbType;

	/**
	 * Obtient la valeur de la propri√©t√© description.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© description.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© executeWhenCondition.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getExecuteWhenCondition() {
		return executeWhenCondition;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© executeWhenCondition.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setExecuteWhenCondition(String value) {
		this.executeWhenCondition = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© name.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© name.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© generateCondition.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public String getGenerateCondition() {
		// The default is the text "true", not a Boolean. An attribute present with an empty value
		// is kept as the empty string, not replaced by this default.
		if (generateCondition == null) {
			return "true";
		} else {
			return generateCondition;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© generateCondition.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setGenerateCondition(String value) {
		this.generateCondition = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© dbType.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TplDbType }
	 *     
	 */
	public TplDbType getDbType() {
		// Unlike the other optional attributes, dbType has no default, and this getter returns
		// null when the attribute is absent.
		return dbType;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© dbType.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TplDbType }
	 *     
	 */
	public void setDbType(TplDbType value) {
		this.dbType = value;
	}

}
