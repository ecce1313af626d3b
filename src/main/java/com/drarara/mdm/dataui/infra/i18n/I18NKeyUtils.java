/*
 * Builds the translation keys used to look up labels and other texts for runtime model objects.
 * View attributes and many-to-one navigations get a key composed here from the view name, the
 * member name and Label, joined by dots. Every other method delegates to
 * DefaultLabelProviderImpl.getTranslationKey with the model object and a fixed suffix, so the key
 * format for those lives in that class.
 */
package com.drarara.mdm.dataui.infra.i18n;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;

/**
 * Declared abstract and holding only static methods, so callers use it as a holder of key builders
 * rather than instantiating it.
 */
public abstract class I18NKeyUtils {

	public static String getLabelTranslationKey(IViewAttribute<?> attr) {
		// For an attribute Code in view Product the key is Product.Code.Label. The view name comes
		// from the attribute's own view, so the same attribute name in two views yields two
		// different keys.
		return attr.getView().getViewName()+"."+attr.getName() + ".Label";
	}

	public static String getLabelTranslationKey(IManyToOneReferenceNavigation manyToOne) {
		// Same scheme as for view attributes, keyed by the navigation's name within its view.
		return manyToOne.getView().getViewName()+"."+manyToOne.getName() + ".Label";
	}

	public static String getLabelTranslationKey(IUniquelyNamed object) {
		// The suffix passed here is the only thing that tells apart the label, plural label,
		// description and documentation keys of one object.
		return DefaultLabelProviderImpl.getTranslationKey(object, "Label");
	}

	public static String getPluralLabelTranslationKey(IUniquelyNamed object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "PluralLabel");
	}

	public static String getDescriptionTranslationKey(IUniquelyNamed object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "Description");
	}

	public static String getDocumentationTranslationKey(IUniquelyNamed object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "Documentation");
	}

	public static String getSearchTipTranslationKey(ISearchForm object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "SearchTip");
	}

	/**
	 * Reference keys separate the to-role and from-role sides with distinct suffixes; only the
	 * from-role side has plural and documentation variants here.
	 */
	public static String getToRoleLabelTranslationKey(IReference object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "ToRoleLabel");
	}

	public static String getFromRoleLabelTranslationKey(IReference object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "FromRoleLabel");
	}

	public static String getFromRolePluralLabelTranslationKey(IReference object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "FromRolePluralLabel");
	}

	public static String getFromRoleDocumentationTranslationKey(IReference object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "FromRoleDocumentation");
	}

	public static String getApplicationTitleTranslationKey(IApplication object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "ApplicationTitle");
	}

	/**
	 * Root label keys are computed on the business object view, while the override variants
	 * further down use the browse action as the object, with their own suffixes.
	 */
	public static String getRootDataLabelKey(IBusinessObjectView object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "RootLabel");
	}

	public static String getRootDataPluralLabelKey(IBusinessObjectView object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "RootPluralLabel");
	}

	public static String getDisplayCardColumnLabelTranslationKey(IUniquelyNamed object) {
		// Uses the TableDisplayCardColumnLabel suffix rather than Label, so a column label gets a
		// key distinct from the object's own label key.
		return DefaultLabelProviderImpl.getTranslationKey(object, "TableDisplayCardColumnLabel");
	}

	public static String getCollectionStepCollectionLabelTranslationKey(CollectionStep collectionStep) {
		return DefaultLabelProviderImpl.getTranslationKey(collectionStep, "CustomCollectionLabel");
	}

	public static String getCollectionStepCollectionEntityLabelTranslationKey(CollectionStep collectionStep) {
		return DefaultLabelProviderImpl.getTranslationKey(collectionStep, "CollectionEntityLabel");
	}

	public static String getSubjectTranslationKey(IUniquelyNamed object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "Subject");
	}

	public static String getMessageTranslationKey(IUniquelyNamed object) {
		return DefaultLabelProviderImpl.getTranslationKey(object, "Message");
	}

	public static String getBrowseActionBusinessViewLabelOverrideKey(BrowseBusinessViewAction action) {
		return DefaultLabelProviderImpl.getTranslationKey(action, "BusinessViewLabelOverride");
	}

	public static String getBrowseActionBusinessViewRootDataLabelOverrideKey(BrowseBusinessViewAction action) {
		return DefaultLabelProviderImpl.getTranslationKey(action, "BusinessViewRootLabelOverride");
	}

	public static String getBrowseActionBusinessViewRootDataPluralLabelOverrideKey(BrowseBusinessViewAction action) {
		return DefaultLabelProviderImpl.getTranslationKey(action, "BusinessViewRootPluralLabelOverride");
	}

	public static String getLovNullLabelTranslationKey(ILov lov) {
		return DefaultLabelProviderImpl.getTranslationKey(lov, "NullLabel");
	}

}
