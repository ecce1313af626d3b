/*
 * Holds the display options of a model diagram as a mutable bean extending ModelElement. There are
 * four name-format choices, an optional icon URL and seven boolean show flags. Every format starts
 * at NAME. Of the flags, only showForeignAttr starts true, so a new diagram enables foreign
 * attributes and nothing else. Setters store the values as given, with no checks.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class ModelDiagram extends ModelElement {
	/**
	 * All four format fields start at NAME, so a diagram built without setters uses NAME
	 * throughout. The setters do not reject null, so a caller can still leave any format null.
	 */
	protected DiagElemNameFormatType attrNameFormat = DiagElemNameFormatType.NAME;
	protected DiagElemNameFormatType entityNameFormat = DiagElemNameFormatType.NAME;
	/**
	 * Null until set, which is why getIconUrl is marked Nullable.
	 */
	protected String iconUrl;
	protected DiagElemNameFormatType refRoleNameFormat = DiagElemNameFormatType.NAME;
	protected DiagElemNameFormatType referenceNameFormat = DiagElemNameFormatType.NAME;
	/**
	 * Starts the seven show flags. Each defaults to false except showForeignAttr, so each one must
	 * be set explicitly to turn it on.
	 */
	protected boolean showDataType = false;
	/**
	 * The one flag that is on by default, so a caller must clear it explicitly to turn it off.
	 */
	protected boolean showForeignAttr = true;
	protected boolean showInheritLinkName = false;
	protected boolean showInheritedAttr = false;
	protected boolean showReferenceCardinality = false;
	protected boolean showReferenceName = false;
	protected boolean showReferenceRoles = false;

	public DiagElemNameFormatType getAttrNameFormat() {
		return this.attrNameFormat;
	}
	public void setAttrNameFormat(DiagElemNameFormatType attrNameFormat) {
		this.attrNameFormat = attrNameFormat;
	}
	public DiagElemNameFormatType getEntityNameFormat() {
		return this.entityNameFormat;
	}
	public void setEntityNameFormat(DiagElemNameFormatType entityNameFormat) {
		this.entityNameFormat = entityNameFormat;
	}
	@Nullable
	public String getIconUrl() {
		return this.iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public DiagElemNameFormatType getRefRoleNameFormat() {
		return this.refRoleNameFormat;
	}
	public void setRefRoleNameFormat(DiagElemNameFormatType refRoleNameFormat) {
		this.refRoleNameFormat = refRoleNameFormat;
	}
	public DiagElemNameFormatType getReferenceNameFormat() {
		return this.referenceNameFormat;
	}
	public void setReferenceNameFormat(DiagElemNameFormatType referenceNameFormat) {
		this.referenceNameFormat = referenceNameFormat;
	}
	public boolean isShowDataType() {
		return this.showDataType;
	}
	public void setShowDataType(boolean showDataType) {
		this.showDataType = showDataType;
	}
	public boolean isShowForeignAttr() {
		return this.showForeignAttr;
	}
	public void setShowForeignAttr(boolean showForeignAttr) {
		this.showForeignAttr = showForeignAttr;
	}
	public boolean isShowInheritLinkName() {
		return this.showInheritLinkName;
	}
	public void setShowInheritLinkName(boolean showInheritLinkName) {
		this.showInheritLinkName = showInheritLinkName;
	}
	public boolean isShowInheritedAttr() {
		return this.showInheritedAttr;
	}
	public void setShowInheritedAttr(boolean showInheritedAttr) {
		this.showInheritedAttr = showInheritedAttr;
	}
	public boolean isShowReferenceCardinality() {
		return this.showReferenceCardinality;
	}
	public void setShowReferenceCardinality(boolean showReferenceCardinality) {
		this.showReferenceCardinality = showReferenceCardinality;
	}
	public boolean isShowReferenceName() {
		return this.showReferenceName;
	}
	public void setShowReferenceName(boolean showReferenceName) {
		this.showReferenceName = showReferenceName;
	}
	public boolean isShowReferenceRoles() {
		return this.showReferenceRoles;
	}
	public void setShowReferenceRoles(boolean showReferenceRoles) {
		this.showReferenceRoles = showReferenceRoles;
	}
}
