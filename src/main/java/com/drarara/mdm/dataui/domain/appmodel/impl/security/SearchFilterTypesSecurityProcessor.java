/*
 * Filters a list of search filter types down to those the search context may read. Types that are
 * not forms pass through unchanged. A FORM type is kept only if its search form's filter
 * expression is read-authorized and every value-picker field's condition and expressions are also
 * read-authorized. All checks go through ApplicationModelSecuritySupport, each removal is logged
 * with DebugIndentSupport, and the kept types stay in input order.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

@ParametersAndReturnValuesAreNonnullByDefault
public class SearchFilterTypesSecurityProcessor
{
	private final ApplicationModelSecuritySupport securitySupport;
	
	public SearchFilterTypesSecurityProcessor( ApplicationModelSecuritySupport securitySupport ) {
		this.securitySupport = Preconditions.checkNotNull( securitySupport );
	}

	public SearchFilterTypes processSearchFilterTypes( SearchFilterTypes searchFilterTypes, DataAccessContext searchContext )
	{
		ImmutableList.Builder<SearchFilterType> authorizedTypes = ImmutableList.builder();

		for ( SearchFilterType filterType : searchFilterTypes ) {
			
			if ( filterType.getTypeName() == SearchFilterType.TypeName.FORM ) {
				// FORM types are expected to carry their SearchForm under the "searchForm" meta
				// key.
				SearchForm searchForm = ( SearchForm ) filterType.getMeta().get( "searchForm" );
				
				if ( isAuthorizedSearchForm( searchForm, searchContext ) ) {
					authorizedTypes.add( filterType );
				}
			}
			else {
				authorizedTypes.add( filterType );
			}
		}

		return SearchFilterTypes.from( authorizedTypes.build() );
	}

	/**
	 * The form's own filter expression is checked against the search context first. When it is
	 * rejected, no fields are examined.
	 */
	private boolean isAuthorizedSearchForm( SearchForm searchForm, DataAccessContext searchContext )
	{
		// Check filter expression
		if ( ! securitySupport.isReadAuthorizedSemqlCondition( searchForm.getFilterExpression(), searchContext ) ) {
			DebugIndentSupport.log( "Removing SearchForm '{}' on DataAccessContext [{}] (filter condition not authorized)", searchForm.getName(), searchContext );
			return false;
		}
		
		// All fields should be authorized
		
		boolean fieldsAuthorized = searchForm.getSections().stream()
			.flatMap( section -> section.getFields().stream() )
			.allMatch( field -> { 

				// Only value-picker fields carry expressions that need checking, so every other
				// component passes. allMatch stops at the first field that fails, and a form with
				// no sections or fields passes.
				if ( "semValuepickerSearchField".equals( field.getComponentName() ) ) {
					
					// Picker expressions are checked against the picker's own data access context,
					// not the search context. If that context is missing, checkState throws
					// IllegalStateException.
					DataAccessContext pickerDataContext = ( DataAccessContext ) field.getComponentProperties().get( "dataAccessContext" );
					Preconditions.checkState( pickerDataContext != null );
					
					FilterCondition filterCondition = ( FilterCondition ) field.getComponentProperties().get( "filterCondition" );
					String boundValueExpr = ( String )field.getComponentProperties().get( "boundValueExpression" );
					String primaryTextExpr = ( String )field.getComponentProperties().get( "primaryTextExpression" );
					String secondaryTextExpr = ( String )field.getComponentProperties().get( "secondaryTextExpression" );
					
					// Each of the four properties is optional, and an absent one counts as
					// authorized. For example, a picker that has only a bound value expression is
					// kept exactly when that one expression is read-authorized.
					boolean filterConditionAuthorized = filterCondition != null
							? securitySupport.isReadAuthorizedSemqlCondition( filterCondition.getCondition(), pickerDataContext )
							: true;
					boolean boundValueExprAuthorized = boundValueExpr != null 
							? securitySupport.isReadAuthorizedSemqlValueExpression( boundValueExpr, pickerDataContext )
								: true; 
					boolean primaryTextExprAuthorized = primaryTextExpr != null 
							? securitySupport.isReadAuthorizedSemqlValueExpression( primaryTextExpr, pickerDataContext )
								: true; 
					boolean secondaryTextExprAuthorized = secondaryTextExpr != null 
							? securitySupport.isReadAuthorizedSemqlValueExpression( secondaryTextExpr, pickerDataContext ) 
								: true;

					// The field passes only when all four checks hold.
					if ( filterConditionAuthorized
							&& boundValueExprAuthorized
							&& primaryTextExprAuthorized
							&& secondaryTextExprAuthorized ) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					return true;
				}
		});
		
		if ( !fieldsAuthorized ) {
			DebugIndentSupport.log( "Removing SearchForm [{}.{}] (some fields are not authorized)", searchContext,
									searchForm.getName() );
			return false;
		}
		
		return true;
	}
}
