package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour DBQueryTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="DBQueryTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractSqlTaskTpl"&gt;
 *       &lt;attribute name="selectCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="fullResultSet" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBQueryTaskTpl")
public class DBQueryTaskTpl
		extends AbstractSqlTaskTpl {

	/**
	 * This selectCounter is separate from the one in AbstractPluginTaskTpl, since the two classes
	 * are siblings. The class adds only attributes, so the element sequence is the inherited one.
	 * Both flags read false when absent.
	 */
	@XmlAttribute(name = "selectCounter")
	protected Boolean selectCounter;
	@XmlAttribute(name = "fullResultSet")
	protected Boolean fullResultSet;

	/**
	 * Obtient la valeur de la propri√©t√© selectCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isSelectCounter() {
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
	 * Obtient la valeur de la propri√©t√© fullResultSet.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isFullResultSet() {
		if (fullResultSet == null) {
			return false;
		} else {
			return fullResultSet;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© fullResultSet.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setFullResultSet(Boolean value) {
		this.fullResultSet = value;
	}

}
