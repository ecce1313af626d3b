/*
 * Shapes FormSection JSON under the type name "formSection": the layout direction goes through
 * EnumToLowerCaseSerializer, and the label key and visibility source are written as "label" and
 * "visible".
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormSection;
import com.drarara.mdm.dataui.domain.appmodel.boview.LayoutDirection;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCaseSerializer;

@JsonTypeName(value = "formSection")
abstract class FormSectionMixin extends FormSection {

    @Override
    @JsonSerialize(using=EnumToLowerCaseSerializer.class)
    abstract public LayoutDirection getLayoutDirection();

    /**
     * The "label" name matches FormChart, FormTab and FormCollectionDTO, so every element's
     * caption is read from the same key.
     */
    @Override
    @JsonProperty("label")
    abstract public MessageKey getLabelKey();

    @Override
    @JsonProperty("visible")
    abstract public AtomicValueSource getVisibleValueSource();
}
