/*
 * Holds a complex type's definition attributes and an optional subject name as a plain bean on top
 * of ModelElement.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Type complexe
 */
public class ComplexType
    extends ModelElement {

    /**
     * Starts as an empty list, so the getter returns null only after a null is set. The setter
     * keeps the caller's list itself, so later changes to that list show through here.
     */
    protected List<DefinitionAttribute> definitionAttributes = new ArrayList<>();
    protected ComplexTypeSubjectName subjectName;

    /**
     * @return définitions d'attribut
     */
    public List<DefinitionAttribute> getDefinitionAttributes() {
        return definitionAttributes;
    }

    /**
     * @param definitionAttributes définitions d'attribut à définir
     */
    public void setDefinitionAttributes(List<DefinitionAttribute> definitionAttributes) {
        this.definitionAttributes = definitionAttributes;
    }

    /**
     * Null until a subject name is set; nothing here supplies a default.
     */
    @Nullable
    public ComplexTypeSubjectName getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(ComplexTypeSubjectName subjectName) {
        this.subjectName = subjectName;
    }
}
