package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour AbstractPluginTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="AbstractPluginTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractAtomicTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="pluginId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="paramsValues" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="inputSQL" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="inputMapping" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="idColNames" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="threadPoolSize" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="onErrorBehavior" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="numberOfRetry" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="selectCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="commitMode" type="CommitModeType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractPluginTaskTpl", propOrder = {
		"pluginId",
		"paramsValues",
		"inputSQL",
		"inputMapping",
		"idColNames",
		"threadPoolSize",
		"onErrorBehavior",
		"numberOfRetry"
})
@XmlSeeAlso({
		// Unlike its abstract parent, this class is concrete, so ObjectFactory can create it
		// directly. Its two subclasses are bound through this list.
		RowTransformerTaskTpl.class,
		RowValidatorTaskTpl.class
})
public class AbstractPluginTaskTpl
		extends AbstractAtomicTaskTpl {

	// All eight elements are required and must appear in propOrder's sequence. required=true
	// states the schema rule only: unless a Schema is set on the unmarshaller, a missing element
	// leaves the field null.
	@XmlElement(required = true)
	protected String pluginId;
	@XmlElement(required = true)
	protected String paramsValues;
	@XmlElement(required = true)
	protected String inputSQL;
	@XmlElement(required = true)
	protected String inputMapping;
	@XmlElement(required = true)
	protected String idColNames;
	// threadPoolSize and numberOfRetry are kept as text. Binding does no numeric parsing, so an
	// empty or non-numeric value passes through unchanged.
	@XmlElement(required = true)
	protected String threadPoolSize;
	@XmlElement(required = true)
	protected String onErrorBehavior;
	@XmlElement(required = true)
	protected String numberOfRetry;
	// selectCounter and commitMode are attributes, so they are outside the element sequence and
	// propOrder does not list them.
	@XmlAttribute(name = "selectCounter")
	protected Boolean selectCounter;
	@XmlAttribute(name = "commitMode")
	protected CommitModeType commitMode;

	/**
	 * Obtient la valeur de la propri√©t√© pluginId.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© pluginId.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPluginId(String value) {
		this.pluginId = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© paramsValues.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getParamsValues() {
		return paramsValues;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© paramsValues.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setParamsValues(String value) {
		this.paramsValues = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© inputSQL.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getInputSQL() {
		return inputSQL;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© inputSQL.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setInputSQL(String value) {
		this.inputSQL = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© inputMapping.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getInputMapping() {
		return inputMapping;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© inputMapping.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setInputMapping(String value) {
		this.inputMapping = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© idColNames.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getIdColNames() {
		return idColNames;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© idColNames.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setIdColNames(String value) {
		this.idColNames = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© threadPoolSize.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getThreadPoolSize() {
		return threadPoolSize;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© threadPoolSize.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setThreadPoolSize(String value) {
		this.threadPoolSize = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© onErrorBehavior.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getOnErrorBehavior() {
		return onErrorBehavior;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© onErrorBehavior.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setOnErrorBehavior(String value) {
		this.onErrorBehavior = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© numberOfRetry.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getNumberOfRetry() {
		return numberOfRetry;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© numberOfRetry.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setNumberOfRetry(String value) {
		this.numberOfRetry = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© selectCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isSelectCounter() {
		// An absent selectCounter reads as false. Setting null restores that default.
		if (selectCounter == null) {
			return false;
		} else {
			return selectCounter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© selectCounter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setSelectCounter(Boolean value) {
		this.selectCounter = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© commitMode.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public CommitModeType getCommitMode() {
		// An absent commitMode reads as NO, the same default DBUpdateTaskTpl uses, so this getter
		// never returns null.
		if (commitMode == null) {
			return CommitModeType.NO;
		} else {
			return commitMode;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© commitMode.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link CommitModeType }
	 *     
	 */
	public void setCommitMode(CommitModeType value) {
		this.commitMode = value;
	}

}
