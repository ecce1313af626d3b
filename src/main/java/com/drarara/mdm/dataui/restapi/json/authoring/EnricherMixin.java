/*
 * Jackson mixin that exposes Enricher's label key under the JSON property name "label".
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Enricher;

abstract class EnricherMixin
	extends Enricher
{

	@JsonProperty("label")
	@Override
	public abstract MessageKey getLabelKey();

}
