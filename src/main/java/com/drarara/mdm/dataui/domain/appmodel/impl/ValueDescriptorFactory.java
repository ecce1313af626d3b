/*
 * Turns a data type description into an atomic value descriptor. The logical type is mapped by
 * enum name, and length, precision and scale are passed through. A list of values is attached when
 * the description carries one. The labels of the list values and of the null entry come from
 * message keys made by the injected key factory. Multi-valued types wrap the single list together
 * with the value separator.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.lov.ListOfValues;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovMultiple;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovSingle;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovValue;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.util.Collection;
import java.util.LinkedList;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ValueDescriptorFactory {

    /**
     * Supplies the label keys for each list value and for the list's null entry.
     */
    private final MessageKeyFactory msgKeyFactory;

    public ValueDescriptorFactory(DataLocationName dlocName, MessageKeyFactory msgKeyFactory) {
        this.msgKeyFactory = msgKeyFactory;
    }

    /**
     * The list of values passed on is null when the data type has none.
     */
    public AtomicValueDescriptor createValueDescriptor(DataTypeInfo dtInfo) {
        return AtomicValueDescriptor.createDescriptor(
                toDataType(dtInfo.getLogicalType()),
                dtInfo.getLength(),
                dtInfo.getPrecision(),
                dtInfo.getScale(),
                getLov(dtInfo)
        );
    }

    /**
     * No list gives null. A list gives a single-value list, and a multi-valued type wraps that
     * single list in a multiple list with the separator from the data type.
     */
    private ListOfValues getLov(DataTypeInfo dtInfo) {
        ListOfValues lov = null;
        if (dtInfo.getLov() != null) {
            LovSingle lovsingle = createLovSingle(dtInfo.getLov());
            lov = lovsingle;
            if (dtInfo.isMultiValued()) {
                LovMultiple lovmulti = LovMultiple.create(lovsingle, dtInfo.getMultiValSep());
                lov = lovmulti;
            }
        }
        return lov;
    }

    /**
     * Produces one value per source entry, in the source order, each with its code, label key and
     * image URL. The null entry's image and label key are set on the list itself.
     */
    private LovSingle createLovSingle(ILov lov) {
        Collection<LovValue> values = new LinkedList<>();
        for (ILovValue val : lov.getLovValues()) {
            values.add(LovValue.builder()
                    .code(val.getCode())
                    .labelKey(msgKeyFactory.createLabelMessageKey(val))
                    .imageUrl(val.getImageUrl())
                    .build()
            );
        }
        return LovSingle.builder()
                .values(values)
                .nullImageUrl(lov.getNullImageUrl())
                .nullLabelKey(msgKeyFactory.createLovNullLabelMessageKey(lov))
                .build();
    }

    /**
     * Relies on the two enums sharing constant names. valueOf throws IllegalArgumentException when
     * no DataType constant matches.
     */
    private DataType toDataType(LogicalDataType dt) {
        return DataType.valueOf(dt.name());
    }
}
