/*
 * Tags FormChart with the type name "formChart" for the "elementType" property and leaves any null
 * property out of its JSON.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormChart;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@JsonTypeName(value = "formChart")
@JsonInclude(value = Include.NON_NULL)
abstract class FormChartMixin extends FormChart {

	/**
	 * The label key is written as "label"; when it is null, the class-wide NON_NULL rule drops the
	 * property entirely.
	 */
	@Override
	@Nullable
	@JsonProperty("label")
	abstract public MessageKey getLabelKey();

}
