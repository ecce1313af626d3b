package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour AnalyzeStatsTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="AnalyzeStatsTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractAtomicTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="tableName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalyzeStatsTaskTpl", propOrder = {
		"tableName"
})
public class AnalyzeStatsTaskTpl
		extends AbstractAtomicTaskTpl {

	// tableName is the only element this task adds and comes after the inherited
	// postExecuteAction. It is required by the schema, but a missing element leaves null unless
	// validation is on.
	@XmlElement(required = true)
	protected String tableName;

	/**
	 * Obtient la valeur de la propri√©t√© tableName.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© tableName.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTableName(String value) {
		this.tableName = value;
	}

}
