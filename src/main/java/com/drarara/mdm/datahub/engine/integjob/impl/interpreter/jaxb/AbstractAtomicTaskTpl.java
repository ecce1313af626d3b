package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour AbstractAtomicTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="AbstractAtomicTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="postExecuteAction" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="errorOK" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractAtomicTaskTpl", propOrder = {
		"postExecuteAction"
})
@XmlSeeAlso({
		// Listing subclasses here lets JAXB bind them when only this type is known. A new atomic
		// task class must be added here, or JAXB will not recognise it while unmarshalling.
		AbstractPluginTaskTpl.class,
		AnalyzeStatsTaskTpl.class,
		AbstractSqlTaskTpl.class
})
public abstract class AbstractAtomicTaskTpl
		extends AbstractTaskTpl {

	// Field access maps this unannotated field as an element. propOrder places it after the
	// inherited description and executeWhenCondition elements.
	protected String postExecuteAction;
	@XmlAttribute(name = "errorOK")
	protected Boolean errorOK;

	/**
	 * Obtient la valeur de la propri√©t√© postExecuteAction.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPostExecuteAction() {
		return postExecuteAction;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© postExecuteAction.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPostExecuteAction(String value) {
		this.postExecuteAction = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© errorOK.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isErrorOK() {
		// An absent errorOK attribute reads as false. The field stays null, so the attribute is
		// written on marshalling only when it was set.
		if (errorOK == null) {
			return false;
		} else {
			return errorOK;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© errorOK.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setErrorOK(Boolean value) {
		this.errorOK = value;
	}

}
