/*
 * Jackson mixin that makes a YamlContent serialize as the plain JSON string returned by
 * toString().
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.annotation.JsonValue;
import com.drarara.mdm.dashboard.core.YamlContent;

abstract class YamlContentMixin extends YamlContent {

	@Override
	@JsonValue
	public abstract String toString();

}
