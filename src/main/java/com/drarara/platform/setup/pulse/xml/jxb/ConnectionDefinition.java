package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConnectionDefinition complex type.
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;complexType name="ConnectionDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="connectionName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="databaseType" use="required" type="{}DatabaseType" />
 *       &lt;attribute name="driver" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="password" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionDefinition")
public class ConnectionDefinition {

    /**
     * The unmarshaller in XmlJobDefinition is given no schema, so required=true is not checked on
     * read and a missing required attribute leaves its field null. With FIELD access JAXB writes
     * these fields directly and never calls the setters.
     */
    @XmlAttribute(name = "connectionName", required = true)
    protected String connectionName;
    /**
     * Read by enum constant name, e.g. databaseType="ORACLE"; text matching no constant does not
     * become a constant of DatabaseType.
     */
    @XmlAttribute(name = "databaseType", required = true)
    protected DatabaseType databaseType;
    @XmlAttribute(name = "driver", required = true)
    protected String driver;
    @XmlAttribute(name = "url", required = true)
    protected String url;
    /**
     * user and password are optional and stay null when the attribute is absent; the getters apply
     * no default.
     */
    @XmlAttribute(name = "user")
    protected String user;
    @XmlAttribute(name = "password")
    protected String password;

    /**
     * Obtient la valeur de la propri√©t√© connectionName.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getConnectionName() {
        // May return null, as noted on the fields.
        return connectionName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© connectionName.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setConnectionName(String value) {
        this.connectionName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© databaseType.
     *
     * @return
     * possible object is
     * {@link DatabaseType }
     *
     */
    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    /**
     * D√©finit la valeur de la propri√©t√© databaseType.
     *
     * @param value
     * allowed object is
     * {@link DatabaseType }
     *
     */
    public void setDatabaseType(DatabaseType value) {
        this.databaseType = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© driver.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getDriver() {
        return driver;
    }

    /**
     * D√©finit la valeur de la propri√©t√© driver.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setDriver(String value) {
        this.driver = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© url.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getUrl() {
        return url;
    }

    /**
     * D√©finit la valeur de la propri√©t√© url.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© user.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getUser() {
        return user;
    }

    /**
     * D√©finit la valeur de la propri√©t√© user.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© password.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getPassword() {
        return password;
    }

    /**
     * D√©finit la valeur de la propri√©t√© password.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setPassword(String value) {
        this.password = value;
    }

}
