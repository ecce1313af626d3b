/*
 * Copies the search forms of a source DataHubModel into an already built runtime ModelImpl,
 * changing it in place. For each source entity it looks up the runtime entity by name, adds each
 * search form with its SemQL condition, and then adds that form's parameters in source order. Each
 * parameter gets a DataTypeInfo, a translated display type and a map of display options built by
 * buildDisplayProperties. Entities and LOVs are looked up by name, so they must already be in the
 * model before this runs.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.LOVType;
import com.drarara.mdm.datahub.admin.model.SearchParameter;
import com.drarara.mdm.datahub.admin.model.SortByCount;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.FieldDisplayDescriptor;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.SearchFormImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class SearchFormFactory {
	
	private SearchFormFactory() {
		// Prevents instantiation
	}
	
	static void buildAndMutate(ModelImpl model, DataHubModel source) {
		DefaultLabelProviderImpl labelProvImpl = model.getLabelProvider();
		
		source.getEntities().forEach(sourceEntity -> {
			EntityImpl entity = (EntityImpl) model.getEntity(sourceEntity.getName());
			
			sourceEntity.getSearchForms().forEach(sourceSearchForm -> {
				SearchFormImpl searchForm = entity.addSearchForm(sourceSearchForm.getName(), sourceSearchForm.getSemQlCondition());
				
				sourceSearchForm.getSearchParameters().forEach(sourceSearchParameter -> {
					DataTypeInfo dtInfo;
					// Only LOV-typed parameters carry the model's LOV in their DataTypeInfo; other
					// types use the four-argument constructor. The DROP_DOWN branch of
					// buildDisplayProperties depends on this, because it adds LOV options only
					// when dtInfo has a LOV.
					if (sourceSearchParameter.getAbstractAtomicType() instanceof LOVType) {
						ILov lov = model.getLov(sourceSearchParameter.getAbstractAtomicType().getName());
						dtInfo = new DataTypeInfo(
								BuiltInTypeAdapter.toLogicalDataType(sourceSearchParameter.getAbstractAtomicType()), 
								sourceSearchParameter.getLength(), 
								sourceSearchParameter.getPrecision(), 
								sourceSearchParameter.getScale(),
								lov,
								false,
								null);
					} else {
						dtInfo = new DataTypeInfo(
								BuiltInTypeAdapter.toLogicalDataType(sourceSearchParameter.getAbstractAtomicType()), 
								sourceSearchParameter.getLength(), 
								sourceSearchParameter.getPrecision(), 
								sourceSearchParameter.getScale());
					}
					
					SearchDisplayType displayType = EnumLiteralAdapter.translate(SearchDisplayType.class, sourceSearchParameter.getDisplayType());
					// buildDisplayProperties translates the display type again on its own, so both
					// translations come from the same source value.
					Map<String,Object> displayProperties = buildDisplayProperties(sourceSearchParameter, dtInfo);
					
					ISearchParameter searchParam = searchForm.addSearchParameter(sourceSearchParameter.getName(), sourceSearchParameter.getBindVariableName(), dtInfo, displayType, displayProperties);
					// Translations are attached to the runtime parameter returned by
					// addSearchParameter, so they can only be set after the parameter has been
					// added.
					Translator.setTranslations(labelProvImpl, searchParam, sourceSearchParameter, "Description", "Label");
				});
				
				// The form's own labels, descriptions and search tips are set after all of its
				// parameters have been added.
				Translator.setTranslations(labelProvImpl, searchForm, sourceSearchForm, "Description", "Label", "SearchTip");
			});
		});
	}

	/**
	 * Returns a new mutable map of display options for one parameter. Only VALUE_PICKER and
	 * DROP_DOWN add entries, so every other display type gets an empty map.
	 */
	private static Map<String, Object> buildDisplayProperties(SearchParameter sourceSearchParameter,
			DataTypeInfo dtInfo) {
	   Map<String, Object> displayProperties = new HashMap<>();
		SearchDisplayType displayType = EnumLiteralAdapter.translate(SearchDisplayType.class, sourceSearchParameter.getDisplayType());
		switch(displayType) {
		case VALUE_PICKER:{
			displayProperties.put("boundSelectExpression", sourceSearchParameter.getBoundSelectExpression());
			// A missing lookup entity leaves out the key, whereas the other lookup keys below are
			// always put, even when their values are null.
			if (sourceSearchParameter.getLookupEntity() != null) {
				displayProperties.put("dataLookupEntity", sourceSearchParameter.getLookupEntity().getName());
			}
			displayProperties.put("dataLookupFilter", sourceSearchParameter.getFilterExpression());
			displayProperties.put("dataLookupPrimaryTextExpression", sourceSearchParameter.getPrimaryTextExpression());
			displayProperties.put("dataLookupSecondaryTextExpression", sourceSearchParameter.getSecondaryTextExpression());
			displayProperties.put("dataLookupUsesDistinct", sourceSearchParameter.isUseDistinct());
			// With distinct values the picker gets count display and sort-by-count options;
			// without them it gets only the sort expression, so the two sets of keys never appear
			// together.
			if(sourceSearchParameter.isUseDistinct()) {
				displayProperties.put("dataLoookupDisplaysCount", sourceSearchParameter.isDisplayCount());
				// A null sort-by-count is treated as NO. The key is always present with three
				// possible values: ASCENDING gives true, DESCENDING gives false, and NO or any
				// other constant gives null.
				switch (Objects.requireNonNullElse(sourceSearchParameter.getSortByCount(), SortByCount.NO)) {
				case ASCENDING: displayProperties.put("dataLookupSortByCount", true); break;
				case DESCENDING: displayProperties.put("dataLookupSortByCount", false); break;
				default: displayProperties.put("dataLookupSortByCount", null);
				}
			}else {
				displayProperties.put("dataLookupSortExpression", sourceSearchParameter.getSortExpression());
			}
			break;
		}
		
		case DROP_DOWN:{
			// LOV display options only apply when the parameter is bound to a LOV
			if(dtInfo.getLov() != null) {
				displayProperties.put("lovDisplayMode", EnumLiteralAdapter.translate(FieldDisplayDescriptor.LovDisplayMode.class, sourceSearchParameter.getLovDisplayMode()));
				displayProperties.put("lovSortMode", EnumLiteralAdapter.translate(FieldDisplayDescriptor.LovSortMode.class, sourceSearchParameter.getLovSortMode()));
			}
			break;
		}
		default:
		}
	return displayProperties;
	}
		
}
