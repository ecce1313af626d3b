/*
 * Static helpers that classify view attributes and choose form field components from an
 * attribute's data type. A list of values (LOV) takes precedence over the logical type when
 * picking the default component. For supported components, the LOV is only considered when the
 * logical type is STRING. With no DataTypeInfo, the default component is the generic one. The
 * supported set is then every registered component except the reference and id components.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.Set;

public class FieldSupport {

    /**
     * Components left out of the supported set only when no DataTypeInfo is given.
     */
    private static final Set<String> SPEC_COMPONENTS = ImmutableSet.of(
            // Todo: handle all the special cases, at the time being, reference field and id field
            //   Others to follow?
            ComponentName.referenceField(),
            ComponentName.idField()
    );

    public static boolean isIdAttribute(IViewAttribute<?> viewAttribute) {
        // An attribute counts as the id when its name equals the id attribute name of its own
        // view.
        return AttributeNames.idAttribute(viewAttribute.getView()).equals(viewAttribute.getName());
    }

    public static boolean isReferenceAttribute(IViewAttribute<?> viewAttribute) {
        // Reference attributes are recognised by type alone, as foreign-DN view attributes.
        return viewAttribute instanceof IForeignDNViewAttribute;
    }

    public static boolean isComplexAttribute(IViewAttribute<?> viewAttribute){
        return viewAttribute instanceof IComplexViewAttribute;
    }

    // TODO use an SPI to make this configure/programmable ?
    public static String getDefaultComponentName(DataTypeInfo dataTypeInfo) {
        // With no type information, fall back to the generic component.
        if (dataTypeInfo == null) {
            return ComponentName.defaultName();
        }

        // User provided DataTypeInfo
        // LOV => MenuField/ChipField
        if (dataTypeInfo.getLov() != null) {
            // An LOV overrides the logical type. For example, a BOOLEAN attribute with a
            // single-valued LOV gets the menu field, not a checkbox. A multi-valued LOV gets the
            // chips field.
            if (dataTypeInfo.isMultiValued()) {
                return ComponentName.chipsField();
            } else {
                return ComponentName.menuField();
            }
        }

        return getDefaultComponentName(dataTypeInfo.getLogicalType());
    }

    public static String getDefaultComponentName(LogicalDataType logicalType) {
        // DATE and TIMESTAMP share the date picker, and any type not listed gets the generic
        // component. A null logicalType throws NullPointerException from the switch.
        switch (logicalType) {
            case BINARY:
                return ComponentName.hyperlinkField();
            case BOOLEAN:
                return ComponentName.checkboxField();
            case DATE:
            case TIMESTAMP:
                return ComponentName.datePickerField();
            default:
                return ComponentName.defaultName();
        }
    }

    public static Set<String> getSupportedComponents(DesignTimeComponentRegistryService componentRegistryService, DataTypeInfo dataTypeInfo) {
        // For a non-STRING type with an LOV, the LOV is ignored. For example, INTEGER with an LOV
        // gets the NUMBER components from the logical-type lookup.
        if (dataTypeInfo!=null){
            // String attributes with a LOV only offer LOV components.
            if ( dataTypeInfo.getLogicalType()== LogicalDataType.STRING && dataTypeInfo.getLov() != null) {
                ImmutableSet.Builder<String> builder = ImmutableSet.builder();

                if (dataTypeInfo.getLov()!=null){
                    // Multi-valued LOVs offer LOV_MULTI components, and single-valued ones offer
                    // LOV components, with no other choices.
                    if (dataTypeInfo.isMultiValued()){
                        builder.addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.LOV_MULTI));
                    } else {
                        builder.addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.LOV));
                    }
                    return builder.build();
                }
            }
            // TODO Filter the list based on various dataType info criteria?
            return getSupportedComponents(componentRegistryService, dataTypeInfo.getLogicalType());
        } else {
            // Exclude SPEC_COMPONENTS
            return Sets.filter(componentRegistryService.getComponentNames(), name -> !SPEC_COMPONENTS.contains(name));
        }
    }

    public static Set<String> getSupportedComponents(DesignTimeComponentRegistryService componentRegistryService, LogicalDataType logicalType) {
        // Each logical type maps to the registry components of one property type. All numeric
        // types share the NUMBER group.
        switch (logicalType) {
            case BINARY:
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.BINARY);
            case BOOLEAN:
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.BOOLEAN);
            case BYTE_INTEGER:
            case DECIMAL:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER:
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.NUMBER);
            case DATE:
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.DATE);
            case LONG_TEXT:
                // Long text offers both plain long-text and markdown editors. A name registered
                // under both appears once in the ImmutableSet.
                return ImmutableSet.<String>builder()
                        .addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.LONG_TEXT))
                        .addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.MARKDOWN))
                        .build();
            case STRING: {
                // Plain strings offer string, enum and colour components merged into one set.
                ImmutableSet.Builder<String> builder = ImmutableSet.<String>builder();
                return builder
                        .addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.STRING))
                        .addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.COMPONENT_ENUM))
                        .addAll(componentRegistryService.getComponentNames(FormFieldComponentPropertyType.COLOR))
                        .build();
            }
            case TIMESTAMP:
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.TIMESTAMP);
            case UUID:
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.UUID);
            default:
                // Any logical type not listed above falls back to the STRING components.
                return componentRegistryService.getComponentNames(FormFieldComponentPropertyType.STRING);
        }
    }
}
