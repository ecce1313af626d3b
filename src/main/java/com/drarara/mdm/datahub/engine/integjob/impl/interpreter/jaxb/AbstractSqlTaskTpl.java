package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour AbstractSqlTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="AbstractSqlTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractAtomicTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="sql" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="sqlPropertyInterpreter" type="InterprerterType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractSqlTaskTpl", propOrder = {
		"sql"
})
@XmlSeeAlso({
		// New SQL task classes must be listed here to be bound through this abstract type.
		DBQueryTaskTpl.class,
		DBUpdateTaskTpl.class,
		DBDDLTaskTpl.class
})
public abstract class AbstractSqlTaskTpl
		extends AbstractAtomicTaskTpl {

	// sql follows the inherited postExecuteAction in element order. It is required by the schema
	// but is not checked unless validation is enabled.
	@XmlElement(required = true)
	protected String sql;
	@XmlAttribute(name = "sqlPropertyInterpreter")
	protected InterprerterType sqlPropertyInterpreter;

	/**
	 * Obtient la valeur de la propri√©t√© sql.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * D√©finit la valeur de la propri√©t√© sql.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setSql(String value) {
		this.sql = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© sqlPropertyInterpreter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public InterprerterType getSqlPropertyInterpreter() {
		// An absent attribute reads as TEMPLATE, so this getter never returns null. An explicit
		// "template" and an omitted attribute read the same but marshal differently.
		if (sqlPropertyInterpreter == null) {
			return InterprerterType.TEMPLATE;
		} else {
			return sqlPropertyInterpreter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© sqlPropertyInterpreter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link InterprerterType }
	 *     
	 */
	public void setSqlPropertyInterpreter(InterprerterType value) {
		this.sqlPropertyInterpreter = value;
	}

}
