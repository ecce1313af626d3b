package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour DBUpdateTaskTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="DBUpdateTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractSqlTaskTpl"&gt;
 *       &lt;attribute name="commitMode" type="CommitModeType" /&gt;
 *       &lt;attribute name="insertCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="updateCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="deleteCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="mergeCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="errorCounter" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBUpdateTaskTpl")
public class DBUpdateTaskTpl
		extends AbstractSqlTaskTpl {

	/**
	 * Only attributes are added here, so the element order is the inherited one: description,
	 * executeWhenCondition, postExecuteAction, sql.
	 */
	@XmlAttribute(name = "commitMode")
	protected CommitModeType commitMode;
	/**
	 * Each counter flag reads false when absent. A null field omits the attribute on marshalling,
	 * while an explicit false writes it.
	 */
	@XmlAttribute(name = "insertCounter")
	protected Boolean insertCounter;
	@XmlAttribute(name = "updateCounter")
	protected Boolean updateCounter;
	@XmlAttribute(name = "deleteCounter")
	protected Boolean deleteCounter;
	@XmlAttribute(name = "mergeCounter")
	protected Boolean mergeCounter;
	@XmlAttribute(name = "errorCounter")
	protected Boolean errorCounter;

	/**
	 * Obtient la valeur de la propri√©t√© commitMode.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public CommitModeType getCommitMode() {
		// An absent commitMode reads as NO, matching AbstractPluginTaskTpl. Setting null returns
		// to that default rather than clearing it.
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

	/**
	 * Obtient la valeur de la propri√©t√© insertCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isInsertCounter() {
		if (insertCounter == null) {
			return false;
		} else {
			return insertCounter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© insertCounter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setInsertCounter(Boolean value) {
		this.insertCounter = value;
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

	/**
	 * Obtient la valeur de la propri√©t√© deleteCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isDeleteCounter() {
		if (deleteCounter == null) {
			return false;
		} else {
			return deleteCounter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© deleteCounter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setDeleteCounter(Boolean value) {
		this.deleteCounter = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© mergeCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isMergeCounter() {
		if (mergeCounter == null) {
			return false;
		} else {
			return mergeCounter;
		}
	}

	/**
	 * D√©finit la valeur de la propri√©t√© mergeCounter.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setMergeCounter(Boolean value) {
		this.mergeCounter = value;
	}

	/**
	 * Obtient la valeur de la propri√©t√© errorCounter.
	 * Il s'agit de valeur par d√©faut si la valeur est null.
	 * 
	 */
	public boolean isErrorCounter() {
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
