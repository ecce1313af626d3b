/*
 * Shapes FormField JSON under the type name "formField": value-source getters get client-facing
 * names, the attribute definition is omitted when null, and the calculated flag and edited
 * expressions are never written.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

@JsonTypeName(value = "formField")
abstract class FormFieldMixin extends FormField {
    @Override
    @JsonInclude(value = Include.NON_NULL)
    abstract public AttributeDefinition getAttributeDefinition();

    /**
     * Written as "semqlExpression", all in lower case, unlike the getter's name.
     */
    @Override
    @JsonProperty(value = "semqlExpression")
    abstract public String getSemQLExpression();

    @Override
    @JsonIgnore
    abstract public boolean isCalculatedField();

    /**
     * The field's own value source becomes "currentValueSource", alongside the consolidated and
     * master value sources renamed below, and the visibility source becomes "visible".
     */
    @Override
    @JsonProperty(value = "currentValueSource")
    abstract public ValueSource getFieldValueSource();

    @Override
    @JsonProperty(value = "visible")
    abstract public AtomicValueSource getVisibleValueSource();

    @Override
    @JsonProperty(value = "consolidatedValueSource")
    abstract public ValueSource getConsolidatedValueSource();

    @Override
    @JsonProperty(value = "masterValueSource")
    abstract public ValueSource getMasterValueSource();

    /**
     * The ExpressionSet is kept out of the JSON entirely, as is isCalculatedField above.
     */
    @Override
    @JsonIgnore
    abstract public ExpressionSet getEditedExpressions();

}
