package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour GroupTaskTpl complex type.
 * 
 * <p>Le fragment de schÃ©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="GroupTaskTpl"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractTaskTpl"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="tasks" type="TaskListTpl"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupTaskTpl", propOrder = {
		"tasks"
})
public class GroupTaskTpl
		extends AbstractTaskTpl {

	// tasks holds another TaskListTpl, so groups can nest inside groups to any depth, and code
	// walking a task tree has to recurse. Without validation a missing tasks element leaves null
	// here. This getter does not create an empty list, unlike TaskListTpl's.
	@XmlElement(required = true)
	protected TaskListTpl tasks;

	/**
	 * Obtient la valeur de la propriÃ©tÃ© tasks.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TaskListTpl }
	 *     
	 */
	public TaskListTpl getTasks() {
		return tasks;
	}

	/**
	 * DÃ©finit la valeur de la propriÃ©tÃ© tasks.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TaskListTpl }
	 *     
	 */
	public void setTasks(TaskListTpl value) {
		this.tasks = value;
	}

}
