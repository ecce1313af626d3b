/*
 * Sets the JSON names of Folder's properties: the message keys become label and description, sort
 * and display settings get explicit names, and the root-folder flag is dropped.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderDisplayType;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;

import javax.annotation.Nullable;

abstract class FolderMixin extends Folder {

	/**
	 * Carries no annotation, so path is written under the default name derived from getPath.
	 */
	@Override
	public abstract String getPath();

	@Override
	@JsonProperty("label")
	public abstract MessageKey getLabelKey();

	/**
	 * Null is allowed here and is written as a JSON null, because only parentPath carries
	 * NON_NULL.
	 */
	@Nullable
	@Override
	@JsonProperty("description")
	public abstract MessageKey getDescriptionKey();

	/**
	 * When the parent path is null the property is left out entirely rather than written as null.
	 */
	@Override
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public abstract String getParentPath();

	@Override
	@JsonProperty("sortStrategy")
	public abstract ApplicationSortStrategy getSortStrategy();

	@Override
	@JsonProperty("displayType")
	public abstract FolderDisplayType getDisplayType();

	@Override
	@JsonIgnore
	public abstract boolean isRootFolder();

}
