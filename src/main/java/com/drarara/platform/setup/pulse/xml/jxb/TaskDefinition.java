package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskDefinition complex type.
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;complexType name="TaskDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="srcSQL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="trgSQL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="postExecuteExpression" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="taskName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="taskType" use="required" type="{}TaskType" />
 *       &lt;attribute name="commitRowCount" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="commit" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="fetchSize" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="batchSize" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="srcConnectionName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="trgConnectionName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="variableName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="errorOK" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskDefinition", propOrder = {
    "srcSQL",
    "trgSQL",
    "postExecuteExpression"
})
public class TaskDefinition {

    // These three have no @XmlElement, so with FIELD access the element names are the field names
    // srcSQL, trgSQL and postExecuteExpression; renaming a field renames the element it reads.
    // propOrder names these fields and fixes their order. Each is optional and stays null when
    // absent.
    protected String srcSQL;
    protected String trgSQL;
    protected String postExecuteExpression;
    // taskName and taskType are required by the schema but not checked on read, so either may be
    // null.
    @XmlAttribute(name = "taskName", required = true)
    protected String taskName;
    @XmlAttribute(name = "taskType", required = true)
    protected TaskType taskType;
    // Unlike fetchSize and batchSize, commitRowCount gets no default: its getter returns null when
    // the attribute is absent.
    @XmlAttribute(name = "commitRowCount")
    protected Integer commitRowCount;
    // A primitive, so a missing commit attribute leaves false, which cannot be told apart from
    // commit="false".
    @XmlAttribute(name = "commit", required = true)
    protected boolean commit;
    // fetchSize, batchSize and errorOK are held as wrappers so absence is kept; their getters
    // substitute 0, 1 and false, and passing null to a setter restores that default. A null
    // wrapper is not written as an attribute when marshalling.
    @XmlAttribute(name = "fetchSize")
    protected Integer fetchSize;
    @XmlAttribute(name = "batchSize")
    protected Integer batchSize;
    // Optional; null when absent.
    @XmlAttribute(name = "srcConnectionName")
    protected String srcConnectionName;
    @XmlAttribute(name = "trgConnectionName")
    protected String trgConnectionName;
    // Optional; null when absent. This is a separate field from VariableDefinition.variableName.
    @XmlAttribute(name = "variableName")
    protected String variableName;
    @XmlAttribute(name = "errorOK")
    protected Boolean errorOK;

    /**
     * Obtient la valeur de la propri√©t√© srcSQL.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getSrcSQL() {
        return srcSQL;
    }

    /**
     * D√©finit la valeur de la propri√©t√© srcSQL.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setSrcSQL(String value) {
        this.srcSQL = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© trgSQL.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getTrgSQL() {
        return trgSQL;
    }

    /**
     * D√©finit la valeur de la propri√©t√© trgSQL.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setTrgSQL(String value) {
        this.trgSQL = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© postExecuteExpression.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getPostExecuteExpression() {
        return postExecuteExpression;
    }

    /**
     * D√©finit la valeur de la propri√©t√© postExecuteExpression.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setPostExecuteExpression(String value) {
        this.postExecuteExpression = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© taskName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© taskName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setTaskName(String value) {
        this.taskName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© taskType.
     *
     * @return
     * possible object is
     * {@link TaskType }
     *
     */
    public TaskType getTaskType() {
        return taskType;
    }

    /**
     * D√©finit la valeur de la propri√©t√© taskType.
     *
     * @param value
     * allowed object is
     * {@link TaskType }
     *
     */
    public void setTaskType(TaskType value) {
        this.taskType = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© commitRowCount.
     *
     * @return
     * possible object is
     * {@link Integer }
     *
     */
    public Integer getCommitRowCount() {
        return commitRowCount;
    }

    /**
     * D√©finit la valeur de la propri√©t√© commitRowCount.
     *
     * @param value
     * allowed object is
     * {@link Integer }
     *
     */
    public void setCommitRowCount(Integer value) {
        this.commitRowCount = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© commit.
     *
     */
    public boolean isCommit() {
        return commit;
    }

    /**
     * D√©finit la valeur de la propri√©t√© commit.
     *
     */
    public void setCommit(boolean value) {
        this.commit = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© fetchSize.
     *
     */
    public int getFetchSize() {
        // Absent fetchSize reads as 0; e.g. no attribute gives 0, fetchSize="500" gives 500.
        if (fetchSize == null) {
            return  0;
        } else {
            return fetchSize;
        }
    }

    /**
     * D√©finit la valeur de la propri√©t√© fetchSize.
     *
     * @param value
     * allowed object is
     * {@link Integer }
     *
     */
    public void setFetchSize(Integer value) {
        this.fetchSize = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© batchSize.
     *
     */
    public int getBatchSize() {
        // Absent batchSize reads as 1, not 0; e.g. no attribute gives 1, batchSize="100" gives
        // 100.
        if (batchSize == null) {
            return  1;
        } else {
            return batchSize;
        }
    }

    /**
     * D√©finit la valeur de la propri√©t√© batchSize.
     *
     * @param value
     * allowed object is
     * {@link Integer }
     *
     */
    public void setBatchSize(Integer value) {
        this.batchSize = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© srcConnectionName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getSrcConnectionName() {
        return srcConnectionName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© srcConnectionName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setSrcConnectionName(String value) {
        this.srcConnectionName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© trgConnectionName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getTrgConnectionName() {
        return trgConnectionName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© trgConnectionName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setTrgConnectionName(String value) {
        this.trgConnectionName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© variableName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© variableName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setVariableName(String value) {
        this.variableName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© errorOK.
     *
     */
    public boolean isErrorOK() {
        // Absent errorOK reads as false.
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
     * allowed object is
     * {@link Boolean }
     *
     */
    public void setErrorOK(Boolean value) {
        this.errorOK = value;
    }

}
