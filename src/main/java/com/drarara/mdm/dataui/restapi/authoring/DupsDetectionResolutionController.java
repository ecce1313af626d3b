/*
 * Exposes, under a stepper, the duplicates that a validation found for one record. One GET
 * describes the entity, the collection view and whether resolution is allowed, a second GET reads
 * the listed duplicates, and a POST replaces the record by one of them. Reading runs in the owning
 * stepper controller's transaction, and the replacement is delegated to that controller. The class
 * keeps only the state it is constructed with.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;

import java.util.List;
import java.util.Objects;

/**
 * The duplicates of a record that a stepper validation found: the collection view to show them,
 * the duplicates themselves, and, when the issue can be resolved, the replacement of the stepper's
 * record by one of them.
 */
public class DupsDetectionResolutionController extends AbstractDataUIRestResourceController {

	private final AbstractStepperController stepperController;
	private final StepperInstance stepperInstance;
	private final EntityName entityName;
	private final CollectionView collectionView;
	private final DataModelService dataModelService;
	private final AdaptableDataQueryService dataQueryService;
	private final LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory;
	/**
	 * Fixed at construction. When false, resolve answers 404 and the duplicates can only be
	 * viewed.
	 */
	private final boolean canResolve;

	public DupsDetectionResolutionController(AbstractStepperController stepperController, StepperInstance stepperInstance,
			EntityName entityName, CollectionView collectionView, CollectionViewConfigService collectionViewConfigService,
			CollectionViewPreferenceService collectionViewPreferenceService, DataModelService dataModelService,
			AdaptableDataQueryService dataQueryService, LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory,
			DataUrlService dataUrlService, boolean canResolve) {
		this.stepperController = Objects.requireNonNull(stepperController);
		this.stepperInstance = Objects.requireNonNull(stepperInstance);
		this.entityName = Objects.requireNonNull(entityName);
		this.collectionView = Objects.requireNonNull(collectionView);
		this.dataModelService = Objects.requireNonNull(dataModelService);
		this.dataQueryService = Objects.requireNonNull(dataQueryService);
		this.longObjectToUrlAdapterFactory = Objects.requireNonNull(longObjectToUrlAdapterFactory);
		this.canResolve = canResolve;
	}

	@GET
	public Representation getDuplicatesResolution() {
		// ImmutableMap.of needs non-null values, which the constructor's null checks and the
		// primitive canResolve ensure.
		return new Representation(ImmutableMap.of("entityName", entityName, "collectionView", collectionView, "canResolve", canResolve));
	}

	/** The given duplicates, read in the stepper's load with the columns of the collection view. */
	@GET
	@Path("records")
	public DataPage<DataRow> getDuplicates(@QueryParam("id") List<RecordID> duplicateIds) {
		// Reads the SA4L view of the entity in the stepper's data location, with the stepper's
		// load id attached to the query context.
		final QueryContext context = QueryContext.create(
				DataAccessContext.getContext(stepperInstance.getDataLocationName(), entityName, DataAccessViewType.SA4L), stepperInstance.getLoadId());
		// The filter keeps only the ids given in the query string. For example, ?id=A&id=B selects
		// two records.
		final FilterCondition byIds = dataModelService.forFilterCondition().getFindByIdsFilterCondition(duplicateIds,
				context.getDataAccessContext());
		// Offset 0 and a limit equal to the number of ids ask for every requested duplicate in one
		// page. Three ids give a limit of 3, and with no id parameter JAX-RS passes an empty list,
		// so the limit is 0. Columns and sort come from the collection view, large objects become
		// URLs, and no data type resolver is used.
		return stepperController.doInTransaction(() -> dataQueryService.queryForDataPage(context,
				SelectExpressionUtils.selectExpressionsFrom(collectionView), byIds,
				collectionView.getSortCriteria(List.of()), 0, duplicateIds.size(), longObjectToUrlAdapterFactory.forUrl(),
				DefaultDataTypeResolverFactory.NO_RESOLVER));
	}

	/** Replaces the stepper's record (in the path) by the chosen duplicate. */
	@POST
	@Path("actions/resolve")
	public void resolve(@PathParam("recordId") RecordID recordId, @QueryParam("duplicateId") RecordID duplicateId) {
		// Checked before the parameters, so a view-only controller answers 404 even to a malformed
		// request.
		if (!canResolve) {
			throw new NotFoundException("duplicates can only be viewed");
		}
		if (recordId == null || duplicateId == null) {
			throw new BadRequestException();
		}
		// The stepper must have a load. Without a load id this throws IllegalStateException rather
		// than a client error.
		Preconditions.checkState(stepperInstance.getLoadId() != null);
		stepperController.resolveDuplicate(recordId, duplicateId);
	}
}
