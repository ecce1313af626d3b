/*
 * Tags FormContainer with the type name "formContainer" for the "elementType" property and writes
 * its layout direction through EnumToLowerCaseSerializer instead of Jackson's default enum
 * handling.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.LayoutDirection;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCaseSerializer;

@JsonTypeName(value = "formContainer")
abstract class FormContainerMixin extends FormContainer {

    @Override
    @JsonSerialize(using=EnumToLowerCaseSerializer.class)
    abstract public LayoutDirection getLayoutDirection();

}
