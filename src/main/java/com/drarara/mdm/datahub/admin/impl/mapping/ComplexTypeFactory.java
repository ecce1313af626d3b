/*
 * Builds runtime complex types on the model from the design model's complex types. buildAndMutate
 * sorts a copy of the source list by name, then build adds each type with its translations and one
 * definition attribute per source attribute. Each attribute gets its physical settings, its
 * resolved sizes and its data types, and LOV-typed attributes are linked through LovTypeFactory.
 * Each type then gets its DN separator and DN attributes.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.ComplexType;
import com.drarara.mdm.datahub.admin.model.ComplexTypeSubjectName;
import com.drarara.mdm.datahub.admin.model.DefinitionAttribute;
import com.drarara.mdm.datahub.admin.model.LOVType;
import com.drarara.mdm.datahub.admin.model.SubjectNameAttribute;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the model's complex types and their definition attributes, as the design-time logical
 * model factory does for a model edition.
 */
final class ComplexTypeFactory {

    private ComplexTypeFactory() {
        // Statics only
    }

    /**
     * Adds one complex type per source type, in name order. LOV types must already be on the model.
     */
    static void buildAndMutate(ModelImpl model, List<ComplexType> sourceComplexTypes) {
        // The copy keeps the caller's list unchanged, and sorting by name makes the built model
        // independent of the source order.
        final List<ComplexType> sortedTypes = new ArrayList<>(sourceComplexTypes);
        sortedTypes.sort(Comparator.comparing(ComplexType::getName));
        for (final ComplexType complexType : sortedTypes) {
            build(model, complexType);
        }
    }

    private static void build(ModelImpl model, ComplexType complexType) {
        final ComplexTypeImpl cplxTypeRT = model.addComplexType(complexType.getName());
        Translator.setTranslations(model.getLabelProvider(), cplxTypeRT, complexType, "Label", "Description");
        for (final DefinitionAttribute defAttr : complexType.getDefinitionAttributes()) {
            final DefinitionAttributeImpl rtDefAttr = cplxTypeRT.addDefinitionAttribute(defAttr.getName());
            Translator.setTranslations(model.getLabelProvider(), rtDefAttr, defAttr, "Label", "Description",
                    "Documentation", "MandatoryValidationLabel");
            rtDefAttr.setPhysicalName(defAttr.getPhysicalColName());
            rtDefAttr.setI18ned(defAttr.isI18ned());
            rtDefAttr.setSearchable(defAttr.isSearchable());
            rtDefAttr.setMandatory(defAttr.isMandatory());
            // The attribute's own value is used only where the type lets attributes change it and
            // the attribute sets it; for example, a fixed type length of 100 with an attribute
            // length of 50 gives 100.
            rtDefAttr.setLength(AtomicAttributeAdapter.findLength(defAttr));
            rtDefAttr.setPrecision(AtomicAttributeAdapter.findPrecision(defAttr));
            rtDefAttr.setScale(AtomicAttributeAdapter.findScale(defAttr));
            rtDefAttr.setPhysicalDataType(BuiltInTypeAdapter.toPhysicalDataType(defAttr.getAbstractAtomicType()));
            rtDefAttr.setLogicalType(BuiltInTypeAdapter.toLogicalDataType(defAttr.getAbstractAtomicType()));
            if (defAttr.getAbstractAtomicType() instanceof LOVType) {
                LovTypeFactory.initializeLovAndMutate(model, defAttr, rtDefAttr);
            }
        }
        // Without a subject name, the separator is "-" and only the first definition attribute in
        // source order forms the DN, so a type with no attributes gets no DN attribute.
        final ComplexTypeSubjectName subjectName = complexType.getSubjectName();
        if (subjectName == null) {
            cplxTypeRT.setDNSeparator("-");
            if (!cplxTypeRT.getDefinitionAttributes().isEmpty()) {
                cplxTypeRT.addDNAttribute(cplxTypeRT.getDefinitionAttributes().get(0).getName());
            }
        } else {
            // With a subject name, its separator and its attributes' names are used, in the order
            // that the subject name lists them.
            cplxTypeRT.setDNSeparator(subjectName.getSeparator());
            for (final SubjectNameAttribute subjectNameAttr : subjectName.getSubjectNameAttributes()) {
                cplxTypeRT.addDNAttribute(subjectNameAttr.getAbstractAttribute().getName());
            }
        }
    }
}
