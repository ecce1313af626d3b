package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour RowTransformerTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="RowTransformerTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractPluginTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="outputUpdateSQL" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="processingBatchSize" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="batchUpdateSize" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="cacheConfiguration" type="CacheConfigurationTpl" minOccurs="0"/&gt;
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="updateCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RowTransformerTaskTpl", propOrder = {
		"outputUpdateSQL",
		"processingBatchSize",
		"batchUpdateSize",
		"cacheConfiguration",
		"type"
})
public class RowTransformerTaskTpl
		extends AbstractPluginTaskTpl {

	// These five elements follow the eight inherited plugin elements, in this order.
	@XmlElement(required = true)
	protected String outputUpdateSQL;
	// Both batch sizes are kept as text. No numeric parsing happens at binding, so an empty or
	// non-numeric value binds unchanged.
	@XmlElement(required = true)
	protected String processingBatchSize;
	@XmlElement(required = true)
	protected String batchUpdateSize;
	// cacheConfiguration is optional, so it has no required flag. The getter returns null when the
	// element is absent rather than an empty configuration.
	protected CacheConfigurationTpl cacheConfiguration;
	// type is a free string, not an enum, so any value binds.
	@XmlElement(required = true)
	protected String type;
	// This updateCounter is independent of the one in DBUpdateTaskTpl and reads false when absent.
	@XmlAttribute(name = "updateCounter")
	protected Boolean updateCounter;

	/**
	 * Obtient la valeur de la propri√©t√© outputUpdateSQL.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getOutputUpdateSQL() {
		return outputUpdateSQL;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© outputUpdateSQL.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setOutputUpdateSQL(String value) {
		this.outputUpdateSQL = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© processingBatchSize.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getProcessingBatchSize() {
		return processingBatchSize;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© processingBatchSize.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setProcessingBatchSize(String value) {
		this.processingBatchSize = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© batchUpdateSize.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getBatchUpdateSize() {
		return batchUpdateSize;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© batchUpdateSize.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setBatchUpdateSize(String value) {
		this.batchUpdateSize = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© cacheConfiguration.
	 * 
	 * @return
	 *     possible object is
	 *     {@link CacheConfigurationTpl }
	 *     
	 */
	public CacheConfigurationTpl getCacheConfiguration() {
		return cacheConfiguration;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© cacheConfiguration.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link CacheConfigurationTpl }
	 *     
	 */
	public void setCacheConfiguration(CacheConfigurationTpl value) {
		this.cacheConfiguration = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© type.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getType() {
		return type;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© type.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© updateCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isUpdateCounter() {
		if (updateCounter == null) {
			return false;
		} else {
			return updateCounter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© updateCounter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setUpdateCounter(Boolean value) {
		this.updateCounter = value;
	}

}
