package com.drarara.mdm.dataui.restapi.filtering;

import com.drarara.commons.rest.Representation;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.PickerValueList;
import com.drarara.mdm.dataui.domain.filters.SearchFormPickerValueListProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.POST;

import java.util.HashMap;
import java.util.Map;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A handler used to list values proposed by a value picker filter in a search form.
 */
public class ValuePickerValueListProviderController extends ValuePickerControllerSupport {
	
	/**
	 * Constructor with mandatory parameters 
	 * 
	 * @param transactionManager A platform transaction manager to create a transaction template
	 * @param searchFormPickerValueListProviderFactory A search form picker value list provider factory
	 * @param searchForms A {@link SearchForms} object
	 */
	public ValuePickerValueListProviderController(
			PlatformTransactionManager transactionManager,
			SearchFormPickerValueListProviderFactory searchFormPickerValueListProviderFactory,
			SearchForms searchForms) {
		super(transactionManager, searchFormPickerValueListProviderFactory, searchForms);
	}
	
	/**
	 * Handles <code>POST</code> queries.
	 * 
	 * <p><strong>POST Parameters:</strong></p>
	 * 
	 * <p>The payload expected in POST MUST contain a non null parentId, search form name and value list field name. 
	 * The POST parameters accepted are detailed in {@link CreatePickerValueListPayload}.</p>
	 * 
	 * <p><strong>Response codes and Content</strong></p> 
	 * 
	 * <p>This handler returns the following codes in the following cases:</p>
	 * 
	 * <ul>
	 * 	<li><code>200 (Ok)</code> with a {@link PickerValueList} wrapped in a HAL representation</li>
	 * 	<li><code>400 (Bad Request)</code> if the payload is null, or the parent id, search form name or value list field name is missing or invalid.</li>
	 * </ul>
	 * 
	 * @return A {@link PickerValueList} object wrapped in a HAL representation
	 */
	@POST
	public Representation createPickerValueList(CreatePickerValueListPayload payload) {	
		
		if ( payload == null ) {
			throw new BadRequestException("Missing payload");
		}
		
		// The form and field are resolved before any transaction is opened, so a bad name fails
		// with 400 without touching the provider.
		SearchForm searchForm = getSearchForm(payload.getSearchFormName());
		
		if ( searchForm == null ) {
			throw new BadRequestException("Invalid payload: no such SearchForm");
		}
		
		SearchField searchField = searchForm.getSearchField(payload.getSearchFieldName());
		
		// A field that exists but is not a value picker gets the same 400 as a missing one.
		if ( searchField == null || !isValuePickerField(searchField) ) {
			throw new BadRequestException("Invalid payload: no such value picker field");
		}
		
		// The provider creation and the fetch run in one transaction. The BadRequestException
		// thrown inside is a runtime exception, so the template rolls back before it propagates.
		TransactionTemplate tx = new TransactionTemplate(this.transactionManager);
		PickerValueList pvl = tx.execute((status) -> {
			try {
				SearchFormPickerValueListProvider searchFormPickerValueListProvider = searchFormPickerValueListProviderFactory.getSearchFormPickerValueListProvider(payload.getAsOfDate(), payload.getParentId());
				return searchFormPickerValueListProvider.fetchPickerValueList(searchField, getActualBindings(searchForm, searchField, payload.getBindings()), payload.getSearchText());
			} catch ( RequiredParentIdException e ) {
				throw new BadRequestException("Invalid payload: parentId must not be null");
			}
		});
		
		return new Representation(pvl);
	}

	/**
	 * Builds one binding for every field of the form except the picker itself. Fields absent from
	 * the request bind to null, typed by the field's data type. Keys in the request that match no
	 * field are ignored. Example: fields A, B and picker P with bindings {A: 1, P: 9} give {A: 1,
	 * B: null}. If two sections share a field name, the later one wins.
	 */
	private Map<String, TypedData> getActualBindings(SearchForm searchForm, SearchField pickerField, Map<String, Object> bindings) {
		Map<String, TypedData> actualBindings = new HashMap<>();
		searchForm.getSections().stream().flatMap(s -> s.getFields().stream()).filter(otherField -> !otherField.getName().equals(pickerField.getName())).forEach(otherField -> {
			Object value =  bindings.getOrDefault(otherField.getName(), null);
			// Needs a LogicalDataType constant with the same name as the field's data type;
			// valueOf throws IllegalArgumentException otherwise.
			LogicalDataType type = LogicalDataType.valueOf(otherField.getValueDescriptor().getDataType().name());
			actualBindings.put(otherField.getName(), TypedData.create(value, type));
		});
		return actualBindings;
	}
}
