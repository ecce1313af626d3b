/*
 * Polymorphic base that holds an ordered list of SubjectNameAttribute entries and a separator
 * string; ComplexTypeSubjectName is its only registered "_type".
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = ComplexTypeSubjectName.class, name = "ComplexTypeSubjectName")
  }
)

public abstract class AbstractSubjectName extends ModelElementBase {


    // Defaults to space, hyphen, space; the setter checks nothing, so any string, including null,
    // can be stored.
    protected String separator = " - ";

    // Starts empty and is returned and replaced by reference, with no copy made.
    protected List<SubjectNameAttribute> subjectNameAttributes = new ArrayList<>();

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public List<SubjectNameAttribute> getSubjectNameAttributes() {
        return subjectNameAttributes;
    }

    public void setSubjectNameAttributes(List<SubjectNameAttribute> subjectNameAttributes) {
        this.subjectNameAttributes = subjectNameAttributes;
    }


}
