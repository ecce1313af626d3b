package com.drarara.mdm.dataui.domain.dataaccess;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * A Data Model Service bound to the data access context of a particular
 * authenticated user.
 * 
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface AuthenticatedDataModelService extends DataModelService {

	/**
	 * Returns the {@link ExpressionSet} corresponding to the set of logical
	 * attributes attributes of a given data access view which are
	 * {@link AttributeType#SIMPLE} or {@link DataAccessViewAttributeType#ID} and
	 * then only if {@link DataAccessViewAttribute#getIsSearchable()} is true.
	 * 
	 * @param context the context to use for the given request.
	 * @return the {@link ExpressionSet} to use.
	 */
	ExpressionSet getSearchableExpressions(DataAccessContext context);

	/**
	 * Returns a {@link FilterCondition} allowing to perform a request on an
	 * {@link SdBasicEntityDataAccessView} or on an {@link SdMultipubEntityDataAccessView} to
	 * load the single data corresponding to the given {@link RecordID}.
	 * 
	 * {@link SdMultipubEntityDataAccessView} require a {@link RecordID} with a source
	 * identifier.
	 * 
	 * @param id the identifier of the data to search.
	 * @param context the context to use for the given request.
	 * @return a filter condition to use to search the data.
	 * @see SdBasicEntityDataAccessView
	 * @see SdMultipubEntityDataAccessView
	 */
	FilterCondition getFindSdByIdFilterCondition(RecordID id,  DataAccessContext context);

	/**
	 * Returns a {@link FilterCondition} allowing to perform a request on an
	 * {@link SaVldEntityDataAccessView} to load the single data corresponding to the
	 * given {@link RecordID}.
	 * 
	 * {@link SaVldEntityDataAccessView} require a {@link RecordID} with a golden
	 * identifier.
	 * 
	 * @param id the identifier of the data to search.
	 * @param context the context to use for the given request.
	 * @return a filter condition to use to search the data.
	 * @see SaVldEntityDataAccessView
	 */
	FilterCondition getFindSaByIdFilterCondition(RecordID id,  DataAccessContext context);

}
