/*
 * Resolves localized labels, plural labels, descriptions and documentation for data-access
 * elements: data-access models, views, view attributes and view navigations. It maps each element
 * to its logical-model object or built-in metadata and hands the lookup to one of two label
 * providers. Every public getter passes a key constant to getTranslation, which dispatches on the
 * object's runtime type; each per-type helper then branches on the key. Entities, attributes,
 * references and the model go to the model label provider, while built-in column attributes, view
 * types, lineage nodes and attribute prefixes go to the registry's own label provider.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl.label;

import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Data Access elements Label Provider implementation.
 */
public class DataAccessLabelProvider implements IRuntimeLabelProvider {
	
	/**
	 * Keys passed to getTranslation to choose which text to produce; each helper compares against
	 * them with equals, and a key a helper does not test gives null.
	 */
	private static final String LABEL = "label"; //$NON-NLS-1$

	private  static final String PLURAL_LABEL = "pluralLabel"; //$NON-NLS-1$

	private static final String DESC = "desc"; //$NON-NLS-1$

	private static final String DOCUMENTATION = "documentation"; //$NON-NLS-1$

	/**
	 * Source of built-in lineage nodes, view types and attribute prefixes, and of the label
	 * provider for those built-in elements.
	 */
	private IBuiltInMetadataRegistry mBTRegistry;
	/**
	 * Label provider for the user's logical model; it also supplies the set of defined locales.
	 */
	private IModelLabelProvider mModelLabelProvider;
	/**
	 * Attribute prefixes ordered longest name first, built once in the constructor;
	 * getViewAttributePrefix relies on this order to pick the longest matching prefix.
	 */
	private List<IAttributePrefix> mSortedAttrPrefs;

	/**
	 * Constructeur de notre Provider.
	 * 
	 * @param pBTRegistry
	 *            La registry des metdonnes builtin.
	 * @param pModelLabelProvider
	 *            Le provider de labels du modle utilidateur 
	 */
	public DataAccessLabelProvider(IBuiltInMetadataRegistry pBTRegistry, IModelLabelProvider pModelLabelProvider) {
	    mBTRegistry = pBTRegistry;
	    mModelLabelProvider = pModelLabelProvider;
		// Reads mBTRegistry, so it must stay after that field is assigned; sorting once here keeps
		// each later prefix lookup a plain scan.
		mSortedAttrPrefs = createdSortedPrefixes(mBTRegistry.getAttributePrefixes());
	}
	
	/**
	 * Sorts a new list copied from the registry's, so the registry's own list keeps its order,
	 * arranging prefixes by descending name length.
	 */
	private List<IAttributePrefix> createdSortedPrefixes(List<IAttributePrefix> pAttributePrefixes) {
	    final List<IAttributePrefix> sortedList = new ArrayList<>(pAttributePrefixes);
	    Collections.sort(sortedList, new Comparator<IAttributePrefix>() {
            @Override
            public int compare(IAttributePrefix p1, IAttributePrefix p2) {
                if (p1 == null || p2 == null) {
                    return -1;
                } else {
                    if (p1.getName() == null || p2.getName() == null) {
                        return -1;
                    } else {
                        // Longer name sorts first: for names of length 3 and 6, compare(short,
                        // long) gives 6 - 3 = 3, so the 6-character prefix comes ahead.
                        return p2.getName().length() - p1.getName().length();
                    }
                }
            }
        });
	    return sortedList;
	}

	@Override
	public Set<Locale> getDefinedLocales() {
		return mModelLabelProvider.getDefinedLocales();
	}

	@Override
	public String getDescription(Object pObject, Locale pLocale) {
		return getTranslation(pObject, pLocale, DESC);
	}
	
	@Override
	public String getDescription(Object pObject, Locale pLocale, @Nullable String pDefaultValue) {
		return getTranslation(pObject, pLocale, DESC, pDefaultValue);
	}

	@Override
	public String getLabel(Object pObject, Locale pLocale) {
		return getTranslation(pObject, pLocale, LABEL);
	}
	
	@Override
	public String getLabel(Object pObject, Locale pLocale, @Nullable String pDefaultValue) {
		return getTranslation(pObject, pLocale, LABEL, pDefaultValue);
	}


	/**
	 * Type checks run in this order, so an object implementing several of these interfaces is
	 * handled by the first match. The default is used only when the type is unsupported; a
	 * supported type with a key its helper does not handle still returns that helper's null.
	 */
	private String getTranslation(Object pObject, Locale pLocale, String pKey, String defaultValue) {
		if (pObject instanceof IDataAccessModel) {
			return getDataAccessModelTranslation((IDataAccessModel) pObject, pLocale, pKey);
		} else if (pObject instanceof IView) {
			return getViewTranslation((IView) pObject, pLocale, pKey);
		} else if (pObject instanceof IViewAttribute<?>) {
			return getViewAttributeTranslation((IViewAttribute<?>) pObject, pLocale, pKey);
		} else if (pObject instanceof IViewNavigation) {
			return getNavigationNodeTranslation((IViewNavigation) pObject, pLocale, pKey);
		} else if (defaultValue != null) {
			return defaultValue;
		} else {
			// With no default and an unsupported type, the exception names the object's simple
			// class name.
			throw new RuntimeException(
					"Object class: " + pObject.getClass().getSimpleName() + " Not supported by this label provider");
		}
	}

	/**
	 * Passes a null default, so an unsupported object reaches the exception instead of a fallback.
	 */
	private String getTranslation(Object pObject, Locale pLocale, String pKey) {
		return getTranslation(pObject, pLocale, pKey, null);
	}
	
	/**
	 * Many-to-one navigations are described by their foreign attribute and one-to-many navigations
	 * by their reference, both through the model label provider. Any other navigation is looked up
	 * by name as a built-in lineage node, and its own name is returned when the registry has no
	 * such node.
	 */
	private String getNavigationNodeTranslation(IViewNavigation pObject, Locale pLocale, String pKey) {
		if (LABEL.equals(pKey)) {
			if (pObject instanceof IManyToOneReferenceNavigation) {
				return mModelLabelProvider.getLabel(((IManyToOneReferenceNavigation) pObject).getForeignAttribute(), pLocale);
			} else if (pObject instanceof IOneToManyReferenceNavigation) {
				return mModelLabelProvider.getFromRoleLabel(((IOneToManyReferenceNavigation) pObject).getReference(), pLocale);
			} else {
				IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
				if(btn != null) {
					return mBTRegistry.getLabelProvider().getLabel(btn, pLocale);
				} else {
					return pObject.getName();
				}
				
			}
		} else if (PLURAL_LABEL.equals(pKey)) {
			// For a many-to-one navigation the plural case returns the same singular label of the
			// foreign attribute as the label case, while one-to-many uses the reference's plural
			// from-role label.
			if (pObject instanceof IManyToOneReferenceNavigation) {
				return mModelLabelProvider.getLabel(((IManyToOneReferenceNavigation) pObject).getForeignAttribute(), pLocale);
			} else if (pObject instanceof IOneToManyReferenceNavigation) {
				return mModelLabelProvider.getFromRolePluralLabel(((IOneToManyReferenceNavigation) pObject).getReference(), pLocale);
			} else {
				IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
				if(btn != null) {
					return mBTRegistry.getLabelProvider().getPluralLabel(btn, pLocale);
				} else {
					return pObject.getName();
				}
			}
		} else if (DESC.equals(pKey)) {
			if (pObject instanceof IManyToOneReferenceNavigation) {
				return mModelLabelProvider.getDescription(((IManyToOneReferenceNavigation) pObject).getForeignAttribute(), pLocale);
			} else if (pObject instanceof IOneToManyReferenceNavigation) {
				return mModelLabelProvider.getDescription(((IOneToManyReferenceNavigation) pObject).getReference(), pLocale);
			} else {
				IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
				if(btn != null) {
					return mBTRegistry.getLabelProvider().getDescription(btn, pLocale);
				} else {
					return pObject.getName();
				}
			}
		} else if (DOCUMENTATION.equals(pKey)) {
			if (pObject instanceof IManyToOneReferenceNavigation) {
				return mModelLabelProvider.getDocumentation(((IManyToOneReferenceNavigation) pObject).getForeignAttribute(), pLocale);
			} else if (pObject instanceof IOneToManyReferenceNavigation) {
				return mModelLabelProvider.getDocumentation(((IOneToManyReferenceNavigation) pObject).getReference(), pLocale);
			} else {
				IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
				if(btn != null) {
					return mBTRegistry.getLabelProvider().getDocumentation(btn, pLocale);
				} else {
					return pObject.getName();
				}
			}
		}
		// Reached only for keys other than the four constants.
		return null;
	}

	/**
	 * View attributes have no plural text: PLURAL_LABEL falls through to null.
	 */
	private String getViewAttributeTranslation(IViewAttribute<?> pObject, Locale pLocale, String pKey) {
		if (LABEL.equals(pKey)) {
			return getViewAttributeLabel(pObject, pLocale);
		} else if (DESC.equals(pKey)) {
			return getViewAttributeDesc(pObject, pLocale);
		} else if (DOCUMENTATION.equals(pKey)) {
			return getViewAttributeDocumentation(pObject, pLocale);
		}
		return null;
	}

	/**
	 * Builds view text from two parts: the view type, resolved in the registry from the view's
	 * type value, and the view's entity.
	 */
	private String getViewTranslation(IView pView, Locale pLocale, String pKey) {
		final IViewType viewType = mBTRegistry.getViewType(pView.getViewType());
		final IEntity entity = pView.getEntity();
		if (LABEL.equals(pKey)) {
			String viewTypeStr = mBTRegistry.getLabelProvider().getLabel(viewType, pLocale);
			String entityStr = mModelLabelProvider.getLabel(entity, pLocale);
			// The label is the view-type label, a space, then the entity label; for example,
			// "List" and "Customer" give "List Customer".
			return (viewTypeStr + " " + entityStr);//$NON-NLS-1$
		} else if (DESC.equals(pKey)) {
			String viewTypeStr = mBTRegistry.getLabelProvider().getDescription(viewType, pLocale);
			String entityStr = mModelLabelProvider.getDescription(entity, pLocale);
			// Description and documentation join the two parts with a newline instead of a space.
			return (viewTypeStr + "\n" + entityStr);//$NON-NLS-1$
		} else if (DOCUMENTATION.equals(pKey)) {
			String viewTypeStr = mBTRegistry.getLabelProvider().getDocumentation(viewType, pLocale);
			String entityStr = mModelLabelProvider.getDocumentation(entity, pLocale);
			return (viewTypeStr + "\n" + entityStr);//$NON-NLS-1$
		}
		// Plural labels of views also end here as null.
		return null;
	}

	/**
	 * A data-access model's text is the text of its underlying logical model; plural labels give
	 * null.
	 */
	private String getDataAccessModelTranslation(IDataAccessModel pObject, Locale pLocale, String pKey) {
		final IModel model = pObject.getModel();
		if (LABEL.equals(pKey)) {
			return mModelLabelProvider.getLabel(model, pLocale);
		} else if (DESC.equals(pKey)) {
			return mModelLabelProvider.getDescription(model, pLocale);
		} else if (DOCUMENTATION.equals(pKey)) {
			return mModelLabelProvider.getDocumentation(model, pLocale);
		}
		return null;
	}

	/**
	 * Chooses the provider by attribute kind, then appends the label of the longest prefix that
	 * the view attribute's name starts with, if there is one.
	 */
	private String getViewAttributeLabel(IViewAttribute<?> pViewAttr, Locale pLocale) {
		final IAttribute attr = pViewAttr.getAttribute();
		String attrLabel = "";//$NON-NLS-1$
		if (attr instanceof IBuiltInColumnAttribute) {
			attrLabel = mBTRegistry.getLabelProvider().getLabel(attr, pLocale);
		} else {
			attrLabel = mModelLabelProvider.getLabel(attr, pLocale);

		}
		// Matched on the view attribute's name, not the underlying attribute's; for example,
		// attribute label "Amount" and prefix label "Previous" give "Amount Previous".
		IAttributePrefix prefix = getViewAttributePrefix(pViewAttr);
		if (prefix != null) {
			return (attrLabel + " " + mBTRegistry.getLabelProvider().getLabel(prefix, pLocale));//$NON-NLS-1$
		} else {
			return attrLabel;
		}
	}
	
	/**
	 * A linear scan over the length-sorted list, so the first hit is the longest prefix: if
	 * prefixes of length 2 and 5 both start the name, the 5-character one is returned. Null when
	 * none matches.
	 */
	private IAttributePrefix getViewAttributePrefix(IViewAttribute<?> pViewAttr) {
		for (IAttributePrefix prefix : mSortedAttrPrefs) {
			if (pViewAttr.getName().startsWith(prefix.getName())) {
				return prefix;
			}
		}
		return null;
	}

	/**
	 * Description and documentation use the underlying attribute only; any name prefix is ignored.
	 */
	private String getViewAttributeDesc(IViewAttribute<?> pViewAttr, Locale pLocale) {
		final IAttribute attr = pViewAttr.getAttribute();
		if (attr instanceof IBuiltInColumnAttribute) {
			return mBTRegistry.getLabelProvider().getDescription(attr, pLocale);
		} else {
			return mModelLabelProvider.getDescription(attr, pLocale);
		}
	}

	private String getViewAttributeDocumentation(IViewAttribute<?> pViewAttr, Locale pLocale) {
		final IAttribute attr = pViewAttr.getAttribute();
		if (attr instanceof IBuiltInColumnAttribute) {
			return mBTRegistry.getLabelProvider().getDocumentation(attr, pLocale);
		} else {
			return mModelLabelProvider.getDocumentation(attr, pLocale);
		}
	}

	/**
	 * Only navigations produce plural labels; the other supported types return null for this key.
	 */
	@Override
	public String getPluralLabel(Object pObject, Locale pLocale) {
		return getTranslation(pObject, pLocale, PLURAL_LABEL);
	}

	@Override
	public String getDocumentation(Object pObject, Locale pLocale) {
		return getTranslation(pObject, pLocale, DOCUMENTATION);
	}
}
