package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.MetaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user interface description of a meta model: the actions offered on its objects and the
 * sections of their form pages. Labels come from the resource bundle given at construction.
 */
public class UIMetaModel {

	/** An action: its ID ({@code Class.action}), implementation class, image or label key, rank and contribution points. */
	public record ActionDef(String id, String actionClassName, String imageOrLabelKey, int rank, List<String> contributionPoints) {
	}

	/** A section of a form page, with the node backing a table section (or null). */
	public record FormSectionDef(String pageID, String sectionID, String nodeID, boolean expanded) {
	}

	private final MetaModel mMetaModel;
	private final String mBundleBaseName;
	private final ClassLoader mClassLoader;
	private final Map<String, ActionDef> mActionDefs = new LinkedHashMap<>();
	private final Map<String, List<FormSectionDef>> mFormSections = new LinkedHashMap<>();

	public UIMetaModel(MetaModel pMetaModel, String pBundleBaseName, ClassLoader pClassLoader) {
		mMetaModel = pMetaModel;
		mBundleBaseName = pBundleBaseName;
		mClassLoader = pClassLoader;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public void addActionDef(String pID, String pActionClassName, String pImageOrLabelKey, int pRank,
			String[] pContributionPoints) {
		mActionDefs.put(pID, new ActionDef(pID, pActionClassName, pImageOrLabelKey, pRank, List.of(pContributionPoints)));
	}

	public ActionDef getActionDef(String pID) {
		return mActionDefs.get(pID);
	}

	/** @return the actions contributed to a point, by rank. */
	public List<ActionDef> getActionDefs(String pContributionPoint) {
		List<ActionDef> result = new ArrayList<>();
		for (ActionDef actionDef : mActionDefs.values()) {
			if (actionDef.contributionPoints().contains(pContributionPoint)) {
				result.add(actionDef);
			}
		}
		result.sort((a, b) -> Integer.compare(a.rank(), b.rank()));
		return result;
	}

	public void addFormSection(String pPageID, String pSectionID, String pNodeID, boolean pExpanded) {
		mFormSections.computeIfAbsent(pPageID, k -> new ArrayList<>()).add(new FormSectionDef(pPageID, pSectionID, pNodeID, pExpanded));
	}

	/** @return the sections of a page, in the order they were added. */
	public List<FormSectionDef> getFormSections(String pPageID) {
		return Collections.unmodifiableList(mFormSections.getOrDefault(pPageID, List.of()));
	}

	/** @return the label of a key in the bundle, or the key when it has none. */
	public String getLabel(String pKey, Locale pLocale) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(mBundleBaseName, pLocale, mClassLoader);
			return bundle.containsKey(pKey) ? bundle.getString(pKey) : pKey;
		} catch (MissingResourceException e) {
			return pKey;
		}
	}
}
