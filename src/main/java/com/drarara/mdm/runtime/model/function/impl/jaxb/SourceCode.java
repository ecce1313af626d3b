package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A source code object of a dbSources document: name, type and public attributes, and a code
 * element holding the text that follows the create keyword.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceCode", namespace = "http://www.drarara.com/xml/functionSchema", propOrder = {"code"})
public class SourceCode {

    @XmlElement(required = true)
    protected String code;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "type", required = true)
    protected SourceCodeType type;
    // Boxed so that an absent attribute stays absent on marshalling; it reads as false.
    @XmlAttribute(name = "public")
    protected Boolean _public;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public SourceCodeType getType() {
        return type;
    }

    public void setType(SourceCodeType value) {
        this.type = value;
    }

    public boolean isPublic() {
        return _public != null && _public;
    }

    public void setPublic(Boolean value) {
        this._public = value;
    }

}
