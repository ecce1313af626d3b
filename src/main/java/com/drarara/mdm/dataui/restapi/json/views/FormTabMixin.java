/*
 * Shapes FormTab JSON: the label key and visibility source are renamed to "label" and "visible", a
 * null or empty icon URL is omitted, the flex element names are never written, and the enums go
 * through the project's custom enum serializers.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.DisplayMode;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.LayoutDirection;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCamelSerializer;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCaseSerializer;

import java.util.EnumSet;

abstract class FormTabMixin extends FormTab {

    @Override
    @JsonSerialize(using = EnumToLowerCaseSerializer.class)
    abstract public LayoutDirection getLayoutDirection();

    @Override
    @JsonProperty(value = "label")
    abstract public MessageKey getLabelKey();

    @Override
    @JsonProperty(value = "iconUrl")
    @JsonInclude(value = Include.NON_EMPTY)
    abstract public String getIconUrl();

    /**
     * contentUsing applies EnumToLowerCamelSerializer to each DisplayMode in the set rather than
     * to the set itself, so the JSON is an array of individually serialized values; an empty set
     * gives [].
     */
    @Override
    @JsonSerialize(contentUsing = EnumToLowerCamelSerializer.class)
    abstract public EnumSet<DisplayMode> getDisplayMode();

    @Override
    @JsonIgnore
    abstract public ImmutableSet<String> getFlexElementNames();

    @Override
    @JsonProperty(value = "visible")
    abstract public AtomicValueSource getVisibleValueSource();
}
