/*
 * Drops UrlEmbedding's name from the JSON and writes its title message key under "title" instead
 * of titleKey.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.embedding.UrlEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

abstract class UrlEmbeddingMixin extends UrlEmbedding {

	@Override
	@JsonIgnore
	public abstract String getName();

	@Override
	@JsonProperty("title")
	public abstract MessageKey getTitleKey();

}
