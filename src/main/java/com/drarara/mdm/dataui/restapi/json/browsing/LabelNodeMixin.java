/*
 * Exposes a transition node's label key under the JSON property "label" instead of "labelKey".
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionNode;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

public abstract class LabelNodeMixin extends TransitionNode {

	@JsonProperty("label")
	@Override
	public abstract MessageKey getLabelKey();

}
