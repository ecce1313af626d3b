package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour TaskListTpl complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="TaskListTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded"&gt;
 *         &lt;element name="dbUpdate" type="DBUpdateTaskTpl"/&gt;
 *         &lt;element name="dbDDL" type="DBDDLTaskTpl"/&gt;
 *         &lt;element name="dbQuery" type="DBQueryTaskTpl"/&gt;
 *         &lt;element name="rowTransformerTask" type="RowTransformerTaskTpl"/&gt;
 *         &lt;element name="rowValidatorTask" type="RowValidatorTaskTpl"/&gt;
 *         &lt;element name="group" type="GroupTaskTpl"/&gt;
 *         &lt;element name="analyzeStats" type="AnalyzeStatsTaskTpl"/&gt;
 *       &lt;/choice&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskListTpl", propOrder = {
		"dbUpdateOrDbDDLOrDbQuery"
})
public class TaskListTpl {

	// The XML element name alone decides the Java class of each entry. The list keeps document
	// order and mixes task types, so callers must dispatch on the runtime class. A new task type
	// needs an entry here to be read from a list.
	@XmlElements({
		@XmlElement(name = "dbUpdate", type = DBUpdateTaskTpl.class),
		@XmlElement(name = "dbDDL", type = DBDDLTaskTpl.class),
		@XmlElement(name = "dbQuery", type = DBQueryTaskTpl.class),
		@XmlElement(name = "rowTransformerTask", type = RowTransformerTaskTpl.class),
		@XmlElement(name = "rowValidatorTask", type = RowValidatorTaskTpl.class),
		@XmlElement(name = "group", type = GroupTaskTpl.class),
		@XmlElement(name = "analyzeStats", type = AnalyzeStatsTaskTpl.class)
	})
	protected List<AbstractTaskTpl> dbUpdateOrDbDDLOrDbQuery;

	/**
	 * Gets the value of the dbUpdateOrDbDDLOrDbQuery property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the dbUpdateOrDbDDLOrDbQuery property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDbUpdateOrDbDDLOrDbQuery().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DBUpdateTaskTpl }
	 * {@link DBDDLTaskTpl }
	 * {@link DBQueryTaskTpl }
	 * {@link RowTransformerTaskTpl }
	 * {@link RowValidatorTaskTpl }
	 * {@link GroupTaskTpl }
	 * {@link AnalyzeStatsTaskTpl }
	 * 
	 * 
	 */
	public List<AbstractTaskTpl> getDbUpdateOrDbDDLOrDbQuery() {
		// The list is created on first access, so this never returns null. An empty tasks element
		// and a missing list both give an empty list. The returned list is live, which is why
		// there is no setter.
		if (dbUpdateOrDbDDLOrDbQuery == null) {
			dbUpdateOrDbDDLOrDbQuery = new ArrayList<>();
		}
		return this.dbUpdateOrDbDDLOrDbQuery;
	}

}
