package com.drarara.platform.setup.pulse.xml.jxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JobDefinition complex type.
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;complexType name="JobDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}connection" maxOccurs="unbounded"/>
 *         &lt;element ref="{}variable" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}task" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="jobName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobDefinition", propOrder = {
    "connections",
    "variables",
    "tasks"
})
@XmlRootElement(name = "job")
public class Job {

    // propOrder fixes the marshalled element order as connections, variables, then tasks, and each
    // list keeps document order. connection and task are required by the schema, but without
    // schema checking a job with none of them leaves the field null.
    @XmlElement(name = "connection", required = true)
    protected List<ConnectionDefinition> connections;
    @XmlElement(name = "variable")
    protected List<VariableDefinition> variables;
    @XmlElement(name = "task", required = true)
    protected List<TaskDefinition> tasks;
    // Required but not checked on read, so this may be null.
    @XmlAttribute(name = "jobName", required = true)
    protected String jobName;

    /**
     * Gets the value of the connections property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the connections property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConnections().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConnectionDefinition }
     *
     *
     */
    public List<ConnectionDefinition> getConnections() {
        // Created on first use so callers never get null and items they add are part of the object
        // that gets marshalled. A job with no connection elements still returns an empty list
        // here.
        if (connections == null) {
            connections = new ArrayList<ConnectionDefinition>();
        }
        return this.connections;
    }

    /**
     * Gets the value of the variables property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variables property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVariables().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VariableDefinition }
     *
     *
     */
    public List<VariableDefinition> getVariables() {
        // Variables are optional; an absent variable section yields an empty list, not null.
        if (variables == null) {
            variables = new ArrayList<VariableDefinition>();
        }
        return this.variables;
    }

    /**
     * Gets the value of the tasks property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tasks property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTasks().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskDefinition }
     *
     *
     */
    public List<TaskDefinition> getTasks() {
        // Same lazy creation as getConnections; an empty list means the document had no task
        // elements.
        if (tasks == null) {
            tasks = new ArrayList<TaskDefinition>();
        }
        return this.tasks;
    }

    /**
     * Obtient la valeur de la propri√©t√© jobName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© jobName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

}
