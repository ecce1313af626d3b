/*
 * Jackson mixin that writes SimpleContent's property map as top-level fields of its own JSON
 * object.
 */
package com.drarara.mdm.dataui.restapi.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

abstract class SimpleContentMixin extends SimpleContent {
	
	@Override
	@JsonAnyGetter
	public abstract ImmutableMap<String, Object> getProperties();
}
