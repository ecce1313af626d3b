/*
 * Redeclares getProperties with no Jackson annotation, so the map of names to ValueSource is
 * written under Jackson's default rules.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

abstract class ComponentConfigMixin extends ComponentConfig {

	@Override
	abstract public ImmutableMap<String, ValueSource> getProperties();

}
