package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VariableDefinition complex type.
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;complexType name="VariableDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SQL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="variableName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="columnName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="defaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="variableType" type="{}VariableType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VariableDefinition", propOrder = {
    "sql"
})
public class VariableDefinition {

    // The field is named sql but the element is SQL, and propOrder lists the field name sql, not
    // the element name. The accessors are getSQL and setSQL. Optional, null when absent.
    @XmlElement(name = "SQL")
    protected String sql;
    // variableName and columnName are required by the schema but not checked on read, so either
    // may be null.
    @XmlAttribute(name = "variableName", required = true)
    protected String variableName;
    @XmlAttribute(name = "columnName", required = true)
    protected String columnName;
    // Kept as raw text whatever variableType says; this class does no conversion.
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    // Optional; null when absent, with no default applied here.
    @XmlAttribute(name = "variableType")
    protected VariableType variableType;

    /**
     * Obtient la valeur de la propri√©t√© sql.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getSQL() {
        return sql;
    }

    /**
     * D√©finit la valeur de la propri√©t√© sql.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setSQL(String value) {
        this.sql = value;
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
     * Obtient la valeur de la propri√©t√© columnName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© columnName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setColumnName(String value) {
        this.columnName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© defaultValue.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * D√©finit la valeur de la propri√©t√© defaultValue.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© variableType.
     *
     * @return
     * possible object is
     * {@link VariableType }
     *
     */
    public VariableType getVariableType() {
        return variableType;
    }

    /**
     * D√©finit la valeur de la propri√©t√© variableType.
     *
     * @param value
     * allowed object is
     * {@link VariableType }
     *
     */
    public void setVariableType(VariableType value) {
        this.variableType = value;
    }

}
