/*
 * Builds the model's list-of-values types and their values from the source definitions. It also
 * links a column attribute to an already built list through the attribute's type name.
 * buildAndMutate has to run before initializeLovAndMutate, because the latter only looks the list
 * up on the model.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.AbstractAtomicAttribute;
import com.drarara.mdm.datahub.admin.model.LOVType;
import com.drarara.mdm.datahub.admin.model.LOVValue;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.impl.ColumnAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovValueImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class LovTypeFactory {

    private LovTypeFactory() {
        // Statics only
    }

    /**
     * Replaces the model's lists with a new mutable list that holds one entry per source type, in
     * source order.
     */
    static void buildAndMutate(ModelImpl model, List<LOVType> sourceLovTypes) {

        final ArrayList<ILov> lovs = new ArrayList<>(buildAll(model, sourceLovTypes));
        model.setLovs(lovs);

    }

    private static List<ILov> buildAll(ModelImpl model, List<LOVType> source) {

        return source.stream().map(sourceLov -> build(model, sourceLov)).toList();

    }

    private static ILov build(ModelImpl model, LOVType source) {

        final LovImpl lov = new LovImpl(model, source.getName());

        // A missing length defaults to 128.
        lov.setLength(Objects.requireNonNullElse(source.getLength(), 128));
        lov.setNullImageUrl(source.getNullImageUrl());
        // The null label counts as customized only when it is neither null nor empty. Only in that
        // case is its translation copied with the other labels.
        lov.setNullLabelCustomized(Predicates.IS_NEITHER_NULL_NOR_EMPTY.test(source.getNullLabel()));
        if (lov.isNullLabelCustomized()) {
            Translator.setTranslations(model.getLabelProvider(), lov, source, "Label", "Description",
                    "ValidationLabel", "NullLabel");
        } else {
            Translator.setTranslations(model.getLabelProvider(), lov, source, "Label", "Description",
                    "ValidationLabel");
        }

        List<ILovValue> values = new ArrayList<ILovValue>();
        // Values whose code fails the neither-null-nor-empty check are skipped. The remaining
        // values keep source order and get their own label and description translations.
        source.getLovValues().stream().filter(Predicates.isNeitherNullNorEmptyString(LOVValue::getCode))
                .forEach(lovValue -> {

                    final ILovValue trgLovValue = new LovValueImpl(lov, lovValue.getCode(), lovValue.getImageUrl());
                    Translator.setTranslations(model.getLabelProvider(), trgLovValue, lovValue, "Label", "Description");
                    values.add(trgLovValue);

                });

        lov.setValues(values);

        return lov;

    }

    /**
     * Requires the attribute's atomic type to have a name, and throws NullPointerException
     * otherwise. The list is looked up on the model by that name, and the multi-valued flag and
     * value separator are copied from the source attribute.
     */
    static void initializeLovAndMutate(ModelImpl model, AbstractAtomicAttribute sourceAttribute,
            ColumnAttributeImpl columnAttribute) {
        final String typeName = Objects.requireNonNull(sourceAttribute.getAbstractAtomicType().getName(),
                () -> "The attribute " + sourceAttribute + " defines a type that has no qualified name");

        columnAttribute.setLov(model.getLov(typeName));
        columnAttribute.setMultiValued(sourceAttribute.isMultiValued());
        columnAttribute.setValueSeparator(sourceAttribute.getValueSeparator());
    }

}
