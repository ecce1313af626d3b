/*
 * Runs data-entry validations and gathers the failures into a DataProblemsReport.
 * Whole-transaction runs (manual, or before a transition) execute batch SQL over the task's load.
 * Single-row runs persist one row inside a transaction that is always rolled back, then bind that
 * row's IDs into the same validations. Each model validation becomes a SELECT of failing publisher
 * and source IDs, built from an interpreted SQL template, a generated SemQL query, or a plugin fed
 * with selected input columns. Failing rows are resolved to display names through a per-validation
 * row cache, and reporting stops once the builder's count limit is reached.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.ITransactionCallbackWithStatus;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.TxStatus;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.RowValidatorExecutor;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskValidation;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.semql.sqlgen.integration.DataEntryPluginValidationDescriptor;
import com.drarara.mdm.runtime.semql.sqlgen.integration.DefaultValidatorQueryBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.integration.ValidatorQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.StandardDataBindings;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.ConcurrentChangeValidationImpl;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;
import com.drarara.platform.runtime.activity.dataentry.impl.DataProblemsReportBuilder;
import com.drarara.platform.runtime.i18n.Messages;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DataValidationService {
	// Bind variable names shared by buildDataRowIdCondition and sqlParams, so a single-row
	// condition and the parameter map refer to the same placeholders.
	private static final String V_SRCID = "V_SRCID";
	private static final String V_PUBID = "V_PUBID";

	// Fixed values for data replacement in source ID
	protected static final UUID HARDCODED_UUID_ID = UUID.fromString("e208f171-059c-42fa-a852-2eb53e1806c3");
	// The string form is cut to the source ID column length before use, while the numeric forms
	// use the minimum value of their Java type.
	protected static final String HARDCODED_STRING_ID = "e208f171059c42faa8522eb53e1806c3";
	protected static final Long HARDCODED_LONG_ID = Long.MIN_VALUE;
	public static final int MAX_MSG_COUNT_LIMIT = 1000;
	// Applied to INTEGER source IDs in createPersistableCopy, alongside the other fixed IDs
	// declared above.
	private static final Integer HARDCODED_INTEGER_ID = Integer.MIN_VALUE;
	
	private final ThreadSafeInterpreter mThreadSafeInterpreter;
	private final DataEditionID mDataEditionFullID;
	private final DataSource dataLocDataSource;
	private final DataSecurityContextProvider dataSecurityContextProvider;
	private final DataEntryDBService mDataEntryDBService;
	private final IDataAccessModel mDataAccessModel;
	private final IPhysicalModel mPhysicalModel;
	private final ISemQLModel mSemQLModel;
	// Built once in the constructor and reused for both SemQL check selects and plugin input
	// descriptors.
	private final ValidatorQueryBuilder validatorQueryBuilder;
	// Created lazily by sqlTemplate on first use and kept for the lifetime of the service.
	private ResourceAsStringCache mResCache;
	// Supplies the conflicting rows and their differing attributes for concurrent-change
	// validations.
	private IDataEntryConcurrentChangeService mDataEntryConcurrentChangeService;
	// Provides the built-in SourceID attribute whose type describes source IDs of fuzzy entities.
	private final IBuiltInMetadataRegistry mBuitlinRegistry;
	private final IModel mLogicalModel;

	// Caches the physical, data-access and logical models from the provider and builds the single
	// query builder used by check and plugin validations. Only modelProvider and semQLModel are
	// asserted non-null; the other dependencies are stored as given.
	public DataValidationService(ThreadSafeInterpreter pThreadSafeInterpreter, 
			IFunctionProvider functionProvider, DataEditionID pDataEditionFullID,
			DataSource dataLocDataSource, IRuntimeModelsProvider modelProvider,
			ISemQLModel semQLModel, 
			DataSecurityContextProvider dataSecurityContextProvider,
			DataEntryDBService pDataEntryDBService,
			IDataEntryConcurrentChangeService pDataEntryConurrentChangeService) {
		Assert.assertArgumentNotNull(modelProvider);
		this.mSemQLModel = Assert.assertArgumentNotNull(semQLModel);
		this.mBuitlinRegistry = modelProvider.getBuiltInMetadataRegistry();
		this.mPhysicalModel = modelProvider.getPhysicalModel();
		this.mDataAccessModel = modelProvider.getDataAccessModel();
		this.mLogicalModel = modelProvider.getLogicalModel();
		this.dataSecurityContextProvider = dataSecurityContextProvider;
		this.dataLocDataSource = dataLocDataSource;
		this.mThreadSafeInterpreter = pThreadSafeInterpreter;
		this.mDataEntryDBService = pDataEntryDBService;
		this.mDataEditionFullID = pDataEditionFullID;
		this.mDataEntryConcurrentChangeService = pDataEntryConurrentChangeService;
		this.validatorQueryBuilder = new DefaultValidatorQueryBuilder(mThreadSafeInterpreter, 
				modelProvider.getPhysicalModel(),
				modelProvider.getDataAccessModel(),
				semQLModel, functionProvider,
				BindVariableProviderUtil.createDefaultBindVariableProvider(modelProvider.getLogicalModel()));
	}
	
	// Gives the type used to turn a database source ID into its logical value: fuzzy entities use
	// the built-in SourceID column, all others their primary key attribute.
	private DataTypeInfo sourceIdTypeInfo(IEntity entity) {
		return ((IColumnAttribute) (entity.isFuzzy() ? 
				mBuitlinRegistry.getBuiltInColumnAttribute("SourceID"):
					entity.getPKAttribute())).getDataTypeInfo();
	}
	
	// Fetched from the provider on each call rather than stored in a field.
	private DataSecurityContext dataSecurityContext() {
		return dataSecurityContextProvider.getSecurityContext();
	}
	
	/**
	 * Validate a transaction (all entities impacted by the human task).
	 * @param pTask
	 * @param pConfig 
	 * @param pProgressMonitor
	 * @return
	 */
	public DataProblemsReport validateDataEntryTransaction(IActivityTask pTask,
			ValidationConfig pConfig, ISemProgressMonitor pProgressMonitor) {
		Assert.assertArgumentNotNull(pTask, "pTask");
		Assert.assertArgumentNotNull(pConfig, "pConfig");
		Assert.assertArgumentNotNull(pProgressMonitor, "pProgressMonitor");
		// A task validation is kept only when its trigger covers MANUAL, it is in the configured
		// validation list (a null list means all), and it involves one of the configured select
		// expressions (null means no restriction).
		List<IDataValidation> validationsToRun = new ArrayList<>();
		for (IDETaskValidation taskValidation : ((IDETask)pTask.getHumanTask()).getValidations()) {
			boolean matchesManualTrigger = taskValidation.getTrigger().executesOn(DETaskTriggerType.MANUAL);
			boolean matchesLimitValidation = pConfig.getLimitToValidations() == null 
					|| pConfig.getLimitToValidations().contains(taskValidation);
			boolean matchesLimitExpressions = matchesLimitExpressions(pConfig,
					taskValidation.getValidation());
			if (matchesManualTrigger && matchesLimitValidation && matchesLimitExpressions) {
				validationsToRun.add(taskValidation.getValidation());
			}	
		}
		
		// Concurrent-change checks are appended after the model validations, one per entity of the
		// task, without applying the config limits.
		for (IEntity entity : DataEntryInternalUtils.getAllEntities(pTask)) {
			validationsToRun.add(new ConcurrentChangeValidationImpl(entity));
		}
		// The problem count limit comes from the config here, unlike validateBeforeTransition,
		// which uses a fixed 10000.
		return validateDataEntryTransaction(pTask, validationsToRun, pConfig.getProblemsCountLimit(), pProgressMonitor);
	}
	
	// A validation matches when the data-entry expressions it involves share at least one element
	// with the configured set. A validation that involves no expressions yields an empty set and
	// so never matches once a restriction is set.
	private boolean matchesLimitExpressions(ValidationConfig pConfig,
			IDataValidation dataValidation) {
		// No restriction defined: every validation matches
		if (pConfig.getLimitToSelectExpressions() == null) {
			return true;
		}
		Set<String> involvedDataEntryExpressison = computeInvolvedDataEntryExpressions(dataValidation);
		return !Collections.disjoint(involvedDataEntryExpressison, pConfig.getLimitToSelectExpressions());
	}

	/**
	 * Validate the workflow transaction (all entities impacted by the flow)
	 * before executing the provided transition.
	 * @param pTask 
	 * @param pTransition 
	 * @param includeWarn if true WARN validations will be included in addition to the BLOCK ones
	 * @param pProgressMonitor
	 * @return
	 */
	public DataProblemsReport validateBeforeTransition(IActivityTask pTask, IDETransition pTransition,
			boolean includeWarn, ISemProgressMonitor pProgressMonitor) {
		Assert.assertArgumentNotNull(pTask, "pTask");
		Assert.assertArgumentNotNull(pTransition, "pTransition");
		Assert.assertArgumentNotNull(pProgressMonitor, "pProgressMonitor");
		List<IDataValidation> validationsToRun = new ArrayList<>();
		// BLOCK validations always run, WARN ones only when includeWarn is true, and any other
		// behavior is skipped.
		for (IDETransitionValidation transValidation : pTransition.getValidations()) {
			if (transValidation.getBehavior() == DETransitionValidationBehavior.BLOCK 
					|| (includeWarn && transValidation.getBehavior() == DETransitionValidationBehavior.WARN)) {
				validationsToRun.add(transValidation.getValidation());				
			}
		}
		// On submit, concurrent-change checks cover every entity of the whole activity. Otherwise
		// they run only with includeWarn on a non-cancel transition, covering just the task's
		// entities, so a cancel adds none.
		if (pTransition.isSubmit()) {
			for (IEntity entity : DataEntryInternalUtils.getAllEntities(pTask.getActivity())) {
				validationsToRun.add(new ConcurrentChangeValidationImpl(entity));
			}
		} else if (includeWarn && !pTransition.isCancel()) {
			for (IEntity entity : DataEntryInternalUtils.getAllEntities(pTask)) {
				validationsToRun.add(new ConcurrentChangeValidationImpl(entity));
			}
		}
		// Transition checks use a fixed limit of 10000 problems.
		return validateDataEntryTransaction(pTask, validationsToRun, 10000, pProgressMonitor);
	}

	// Runs the collected validations in one transaction on the data location, charging 100
	// progress units per validation, so 7 validations begin a job of 700 units. Only
	// IDTDataValidation and IConcurrentChangeValidation are dispatched; any other type does
	// nothing but is still counted as worked.
	private DataProblemsReport validateDataEntryTransaction(final IActivityTask pTask, 
			final List<IDataValidation> validationsToRun, 
			int countLimit,
			final ISemProgressMonitor pProgressMonitor) {
		pProgressMonitor.beginJob(Messages.getString("TransactionValidation_JobName", 
				pProgressMonitor.getLocale()), validationsToRun.size()*100);
		final DataProblemsReportBuilder dataProblemsReport = new DataProblemsReportBuilder(pTask.getTaskUUID(), countLimit);
		SQLUtils.execute(dataLocDataSource, new ITransactionCallback<Object>() {

			@Override
			public Object doInTransaction(Connection pConnection) {
				for (IDataValidation dataValidation : validationsToRun) {
					// Cancellation is checked before each validation and raised as
					// OperationCanceledException out of the transaction callback, so no report is
					// returned for a canceled run.
					if(pProgressMonitor.isCanceled()){
						throw new OperationCanceledException();
					}
					
					if (dataValidation instanceof IDTDataValidation) {	
						runDTDataValidation(pConnection, dataProblemsReport, pTask, 
								(IDTDataValidation)dataValidation, pProgressMonitor, null);
					} else if (dataValidation instanceof IConcurrentChangeValidation) {
						runConcurrentChangeValidation(dataProblemsReport, pTask, 
								(IConcurrentChangeValidation)dataValidation, pProgressMonitor);
					}
					
					pProgressMonitor.worked(100);
					// Checked after each validation; the row processors also stop early, so the
					// limit cuts work both within and across validations.
					if (dataProblemsReport.isProblemsCountLimitReached()) {
						break;
					}
				}

				return null;
			}
		});
		// Built after the transaction callback returns, so it holds every problem added before any
		// break.
		return dataProblemsReport.createReport();
	}

	// Reports one problem per data-entry row that conflicts with a concurrent change, attaching
	// the matching hub row and the conflicting view attributes. The limit is tested inside the
	// loop instead of breaking, so remaining keys are iterated but not reported. The validation is
	// recorded as executed even when nothing is reported.
	private void runConcurrentChangeValidation(final DataProblemsReportBuilder pDataProblemsReport,
			final IActivityTask pTask, final IConcurrentChangeValidation pDataValidation, 
			final ISemProgressMonitor pProgressMonitor) {
		pProgressMonitor.task(Messages.getString(
				"TransactionValidation_ValidatingConcurrentChanges", pProgressMonitor.getLocale(), pDataValidation.getEntity()));
		Map<EntityRowID, EntityRowID> conflicts = mDataEntryConcurrentChangeService.getConcurrentChangeDataRows(pTask.getTaskUUID(), pDataValidation.getEntity());
		
		for (EntityRowID rowID : conflicts.keySet()) {
			// Do not report more once the limit has been reached
			if (!pDataProblemsReport.isProblemsCountLimitReached()) {
				Map<String, Object> attrs = new HashMap<>();
				attrs.put("HUB_ROW", conflicts.get(rowID));
				attrs.put("CONFLICTING_ATTRIBUTES", 
						mDataEntryConcurrentChangeService.getConflictingViewAttributes(pTask.getTaskUUID(), rowID, conflicts.get(rowID)));

				// A null cache is passed, so each conflicting row is queried individually for its
				// display name.
				DataProblem concurrentChangeIssue = new DataProblem(rowID, getRow(rowID,null).getDisplayName(), pDataValidation, attrs);
				pDataProblemsReport.addProblem(concurrentChangeIssue);
			}
		}
		pDataProblemsReport.addExecutedValidation(pDataValidation);
	}

	// Dispatches one model validation by its concrete type. With dataRow null it runs in batch
	// mode over the task's load and publisher code; with a row, the SQL is limited to that row
	// through a QueryCondition or bound V_PUBID and V_SRCID parameters. Each branch marks the
	// validation executed, except a unique-key check on a fuzzy entity, which is skipped without
	// being recorded. An unknown type raises a RuntimeException.
	private void runDTDataValidation(Connection connection, final DataProblemsReportBuilder problemsReportBuilder, 
			IActivityTask pTask, final IDTDataValidation dataValidation, ISemProgressMonitor pProgressMonitor, 
			final IDataEntryDataRow dataRow) {
		IEntity entity = dataValidation.getEntity();
		long loadId = pTask.getLoadID();
		String publisherId = ((IDataEntryWorkflow)pTask.getHumanWorkflow()).getDataEntryPublisher().getCode();

		// Variables visible to the SQL templates; dataRow is passed as a boolean flag, not the
		// row, so templates can tell batch mode from single-row mode.
		Map<String, Object> interpBinding = new HashMap<>();
		interpBinding.put("model", mPhysicalModel);
		interpBinding.put("validation", dataValidation);
		interpBinding.put("entity", dataValidation.getEntity());
		interpBinding.put("tableMapping", mPhysicalModel.getEntityTableMapping(entity));
		interpBinding.put("dataRow", dataRow != null);

		String entityLabel = mLogicalModel.getLabelProvider().getLabel(entity, pProgressMonitor.getLocale());
		// Seeding the cache with the row under validation lets addMessage take its display name
		// directly instead of querying for it.
		final Map<EntityRowID, IEntityDataRow> rowCache = new HashMap<>();
		if (dataRow != null) {
			rowCache.put(dataRow.getRowID(), dataRow);
		}
		if (dataValidation instanceof IMandatoryValidation) {
			pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingMandatory",
					pProgressMonitor.getLocale(), getAttributeLabel(((IMandatoryValidation)dataValidation).getAttribute(),
							pProgressMonitor.getLocale()), entityLabel));

			interpBinding.put("attribute", ((IMandatoryValidation)dataValidation).getAttribute());
            executeSqlTemplateValidation(problemsReportBuilder, rowCache, 
            		loadId, publisherId, entity, 
                    dataValidation, connection, dataRow, "DE_BATCH_VALIDATION_MANDATORY.sql", interpBinding);
			problemsReportBuilder.addExecutedValidation(dataValidation);
		} else if (dataValidation instanceof ILovValidation) {
			ILovValidation lovValidation = (ILovValidation) dataValidation;
			pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingLOV",
					pProgressMonitor.getLocale(), getAttributeLabel(lovValidation.getAttribute(),
							pProgressMonitor.getLocale()), entityLabel));
			
			interpBinding.put("attribute", lovValidation.getAttribute());
            executeSqlTemplateValidation(problemsReportBuilder, rowCache,
            		loadId, publisherId, entity, 
                    dataValidation, connection, dataRow, "DE_BATCH_VALIDATION_LOV.sql", interpBinding);
			problemsReportBuilder.addExecutedValidation(dataValidation);
		} else if (dataValidation instanceof ICheckValidation) {
			ICheckValidation checkValidation = (ICheckValidation) dataValidation;
			pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingValidation",
					pProgressMonitor.getLocale(), getValidationLabel(checkValidation, pProgressMonitor.getLocale()), entityLabel));
			
			// Null in batch mode; otherwise restricts the generated select to the row's publisher
			// and source IDs.
			QueryCondition dataRowQueryCondition = buildDataRowIdCondition(dataRow);
            final IView deView = mDataAccessModel.getDataEntryView(dataValidation.getEntity());
            final String pubid = AttributeNames.publisherIdName(deView);
            final String sourceId = AttributeNames.sourceIdName(deView);
			// The requested column order, publisher ID then source ID, is what
			// executeSqlValidation reads by positions 1 and 2.
			String selectSql = validatorQueryBuilder.dataEntrySemQLValidationSelect(checkValidation,
					Arrays.asList(pubid, sourceId), dataRowQueryCondition);
			executeSqlValidation(problemsReportBuilder, rowCache,
					loadId, publisherId, entity, dataValidation, 
					connection, dataRow, selectSql);
			problemsReportBuilder.addExecutedValidation(dataValidation);
		} else if (dataValidation instanceof IForeignKeyValidation) {
			pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingReferenced", 
					pProgressMonitor.getLocale(), getAttributeLabel(
							((IForeignKeyValidation)dataValidation).getAttribute(), pProgressMonitor.getLocale()), entityLabel));

			interpBinding.put("attribute", ((IForeignKeyValidation)dataValidation).getAttribute());
            executeSqlTemplateValidation(problemsReportBuilder, rowCache,
            		loadId, publisherId, entity, 
                    dataValidation, connection, dataRow, "DE_BATCH_VALIDATION_FOREIGN.sql", interpBinding);
			problemsReportBuilder.addExecutedValidation(dataValidation);
		} else if (dataValidation instanceof IUniqueKeyValidation) {
			// Fuzzy has no PK == no unique constraint
			if (!entity.isFuzzy()) {
				pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingUniqueKey", 
						pProgressMonitor.getLocale(), getValidationLabel((IUniqueKeyValidation)dataValidation, 
								pProgressMonitor.getLocale()), entityLabel));
	
				interpBinding.put("key", ((IUniqueKeyValidation) dataValidation).getUniqueKey());
	            executeSqlTemplateValidation(problemsReportBuilder, rowCache,
	            		loadId, publisherId, entity,
	                    dataValidation, connection, dataRow, "DE_BATCH_VALIDATION_UNIQUE.sql", interpBinding);
				// Recorded only when actually run, so fuzzy entities leave no trace of this
				// validation in the executed list.
				problemsReportBuilder.addExecutedValidation(dataValidation);
			}
		} else if (dataValidation instanceof IPluginValidation) {
			try {
				IPluginValidation pluginValidation = (IPluginValidation) dataValidation;
				pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingValidation",
						pProgressMonitor.getLocale(), getValidationLabel(pluginValidation, pProgressMonitor.getLocale()), entityLabel));

				QueryCondition dataRowIdCondition = buildDataRowIdCondition(dataRow);
				DataEntryPluginValidationDescriptor validationDescriptor = this.validatorQueryBuilder.dataEntryPluginValidationDescriptor(pluginValidation, dataRowIdCondition);
				
				// The processor creates the plugin on its first row, so a query returning no rows
				// never instantiates it.
				PluginValidatorRowProcessor pluginRowProcessor = new PluginValidatorRowProcessor(pluginValidation, problemsReportBuilder, rowCache, validationDescriptor);
			
				try {
					SQLUtils.query(connection, validationDescriptor.getInputSelect(), 
							sqlParams(loadId, publisherId, dataRow), pluginRowProcessor);
				} finally {
					// Runs even when the query or the plugin fails, releasing the plugin instance
					// if one was created.
					pluginRowProcessor.tearDown();
				}
				problemsReportBuilder.addExecutedValidation(dataValidation);
			} catch (RuntimeException e) {
				DataManagerImpl.LOGGER.error("Execution failed for validation " + dataValidation, e);
				throw e;
			}
		} else {
			throw new RuntimeException("Unsupported constraint type" + dataValidation.getClass());
		}
	}

	
	/**
	 * Binding for a given data row.
	 * @param dataRow
	 * @return
	 */
	private QueryCondition buildDataRowIdCondition(
			IDataEntryDataRow dataRow) {
		// A null row means batch mode, in which case no restriction is returned.
		if (dataRow == null) {
			return null;
		}
		
		Map<String, Object> bindings = new HashMap<>();
		final String publisherIdName = AttributeNames.publisherIdName(dataRow.getView());
		final String sourceIdName = AttributeNames.sourceIdName(dataRow.getView());
		
		// With a publisher ID name P and a source ID name S this yields "P = :V_PUBID and S =
		// :V_SRCID", bound to the row's current values.
		String condition = publisherIdName + " = :" + V_PUBID + " and " + sourceIdName + " = :" + V_SRCID;
		bindings.put(V_PUBID, dataRow.getValue(publisherIdName));
		bindings.put(V_SRCID, dataRow.getValue(sourceIdName));
		return new QueryCondition(condition, bindings);
	}

	// The getValidationLabel overloads differ only in which model object supplies the label: the
	// unique key, the check constraint or the plugin validator.
	private Object getValidationLabel(IUniqueKeyValidation pValidation,
			Locale pLocale) {
		return mLogicalModel.getLabelProvider().getLabel(((IUniqueKeyValidation)pValidation).getUniqueKey(), pLocale);
	}

	private String getValidationLabel(ICheckValidation pValidation,
			Locale pLocale) {
		return mLogicalModel.getLabelProvider().getLabel(((ICheckValidation)pValidation).getCheckConstraint(),
				pLocale);
	}

	private String getValidationLabel(IPluginValidation pValidation,
			Locale pLocale) {
		return mLogicalModel.getLabelProvider().getLabel(((IPluginValidation)pValidation).getPluginValidator(),
				pLocale);
	}

	// Delegates to DataProblemsReport so attribute labels match those used when reports are
	// displayed.
	private String getAttributeLabel(IAttribute pAttribute, Locale pLocale) {
		return DataProblemsReport.getAttributeLabel(mLogicalModel, pAttribute, pLocale);
	}

	// Feeds each row of a plugin validation's input select to a RowValidatorExecutor and reports
	// the rows the plugin rejects. The column order, a column-to-input-name index and the executor
	// are all built from the first row. tearDown must be called afterwards to release the
	// executor.
	private final class PluginValidatorRowProcessor implements ISQLRowProcessor {
		private final DataEntryPluginValidationDescriptor validationDescriptor;
		private final DataProblemsReportBuilder problemsReportBuilder;
		private final IPluginValidation pluginValidation;
		private final DataTypeInfo sourceIdDataTypeInfo;
		private final Map<EntityRowID, IEntityDataRow> rowCache;
		/**
		 * Set by setUp on the first processed row; later rows reuse the column index and executor.
		 */
		private boolean initialized = false;
		private List<String> orderColumnNames = null;
		private Map<String, Set<String>> colToInputNames = null;
		
		private RowValidatorExecutor executor;
		
		
		private PluginValidatorRowProcessor(IPluginValidation pluginValidation,
				DataProblemsReportBuilder problemsReportBuilder,
				Map<EntityRowID, IEntityDataRow> rowCache, DataEntryPluginValidationDescriptor validationDescriptor) {
			super();
			this.pluginValidation = pluginValidation;
			this.validationDescriptor = validationDescriptor;
			this.problemsReportBuilder = problemsReportBuilder;
			this.rowCache = rowCache;
			// Resolved once per processor, since every row belongs to the validation's entity.
			this.sourceIdDataTypeInfo = DataValidationService.this.sourceIdTypeInfo(pluginValidation.getEntity());
		}

		@Override
		public void processRow(SQLResultSet rs,
				RSProcessingStatus pProcessingStatus) {
			if (!initialized) {
				setUp(rs);
			}
			DataRow dr = new DataRow();
			Object dbSourceID = null;
			String pubID = null;
			// Columns are walked in result-set order. The publisher and source ID aliases are
			// captured by name, and a column mapped to inputs is converted once per input name,
			// because one column may feed several inputs.
			for (String colName : orderColumnNames) {
				if(validationDescriptor.getSourceIdAlias().equals(colName)) {
					dbSourceID = rs.getObject(colName);
				}
				if(validationDescriptor.getPublisherIdAlias().equals(colName)) {
					// The cast requires the publisher ID column to be returned as a String.
					pubID = (String) rs.getObject(colName);
				}
				Set<String> inputNames = colToInputNames.get(colName);
				if (inputNames != null) {
					//input
					Object colValue = rs.getObject(colName);
					for (String inputName : inputNames) {
						dr.setValue(inputName, executor.convertDatabaseValueToFieldValue(inputName, colValue));
					}
				}
			}

			// Rows are validated one at a time as a single-element list, and only the first result
			// is read.
			if (!executor.isValid(Collections.singletonList(dr)).get(0)) {
				// The database source ID is converted to its logical value, as
				// executeSqlValidation does, before addMessage builds the source row ID from it.
				Object logicalSourceID = DataConversionUtil.dbToLogical(dbSourceID, sourceIdDataTypeInfo, null);
				addMessage(problemsReportBuilder, rowCache,
						pluginValidation.getEntity(), pluginValidation, pubID, logicalSourceID);
			}
			// Stops the result-set loop once the report is full; the current row's problem has
			// already been added.
			if (problemsReportBuilder.isProblemsCountLimitReached()) {
				pProcessingStatus.stopProcessing();
			}
		
		}
		
		
		/**
		 * The executor receives the input names declared by the validator and the data location
		 * source; the validator's parameters are then collected into a name-to-value map and
		 * passed to setUp.
		 */
		private void initializePluginInstance() {
			Set<String> mappedInputs = new HashSet<>();
			for (IPluginInput input : pluginValidation.getPluginValidator().getInputs()) {
				mappedInputs.add(input.getInputName());
			}
			this.executor = new RowValidatorExecutor(pluginValidation.getPluginValidator().getPluginID(), dataLocDataSource, mappedInputs);
			
			Map<String, Object> params = new HashMap<>();
			for (IPluginParam param : pluginValidation.getPluginValidator().getParams()) {
				params.put(param.getName(), param.getValue());
			}
			executor.setUsedDeprecatedStringParameterValue(true);
			executor.setUp(params);
		}
		
		/**
		 * Inverts the descriptor's input-name-to-column-alias map: for inputs A and B both aliased
		 * to column C1, the index becomes C1 -> {A, B}. The plugin is created only after this
		 * index exists, and initialized is set last.
		 */
		private void setUp(SQLResultSet rs) {
			this.orderColumnNames = rs.getOrderedColumnNames();
			this.colToInputNames = new HashMap<>();
			for (Map.Entry<String, String> inputNameColAlias : validationDescriptor.getInputNamesColumnAliases().entrySet()) {
				String colName = inputNameColAlias.getValue();
				String inputName = inputNameColAlias.getKey();
				Set<String> set = this.colToInputNames.get(colName);
				if (set == null) {
					set = new HashSet<>();
					this.colToInputNames.put(colName, set);
				}
				set.add(inputName);
			}
			initializePluginInstance();
			this.initialized = true;
		}
		
		/**
		 * When no row was processed the executor was never created, so there is nothing to
		 * release.
		 */
		public void tearDown() {
			if (this.executor != null) {
				this.executor.tearDown();
			}
		}
	}

	
	// Creates the resource cache on first use, tied to this class for resource lookup, and serves
	// each template from it afterwards.
	private String sqlTemplate(String res) {
		if (mResCache == null) {
			mResCache = new ResourceAsStringCache(this.getClass());
		}
		return mResCache.getResourceAsString(res);
	}
	
    // Loads the named SQL template, interprets it with the binding map to produce concrete SQL,
    // then runs it like any other validation select.
    private void executeSqlTemplateValidation(DataProblemsReportBuilder pDataProblemsReport,
            Map<EntityRowID, IEntityDataRow> pDisplayNameCache, 
            long loadId, String publisherId, IEntity pEntity, 
            IDataValidation dataValidation,
            Connection pConnection,
            IEntityDataRow dataRow,
            String templateName, Map<String, Object> interpBinding) {
		String template = sqlTemplate(templateName);
		
        String sql = mThreadSafeInterpreter.interpret(template, interpBinding);
        
		this.executeSqlValidation(pDataProblemsReport, pDisplayNameCache,
				loadId, publisherId, pEntity, dataValidation, pConnection, dataRow, sql);
	}

	// Runs the validation SQL with the standard parameters and reports each returned row. Column 1
	// must be the publisher ID as a String and column 2 the database source ID.
	private void executeSqlValidation(final DataProblemsReportBuilder dataProblemsReport, 
            final Map<EntityRowID, IEntityDataRow> displayNameCache,
            long loadId, String publisherId, final IEntity entity, 
            final IDataValidation dataValidation,
            Connection connection,
            IEntityDataRow dataRow,
            String sql) {
        ISQLRowProcessor rowProcessor = new ISQLRowProcessor() {
            @Override
            public void processRow(SQLResultSet rs,
                    RSProcessingStatus processingStatus) {
					String dataRowPubID = (String) rs.getObject(1);
					// Conversion uses the entity's source ID type, which is the built-in SourceID
					// for fuzzy entities.
					Object dataRowSourceId = DataConversionUtil.dbToLogical(rs.getObject(2), sourceIdTypeInfo(entity), null);
					addMessage(dataProblemsReport, displayNameCache, entity,
							dataValidation, dataRowPubID, dataRowSourceId);
					
					if (dataProblemsReport.isProblemsCountLimitReached()) {
						processingStatus.stopProcessing();
					}
            }
        };
        
        SQLUtils.query(connection, sql, sqlParams(loadId, publisherId, dataRow), rowProcessor);
	}

	// Starts from the standard bindings for the data edition, load ID, user name and model
	// variables, then adds the row identity. In single-row mode both V_PUBID and V_SRCID come from
	// the row; in batch mode only V_PUBID is set, to the publisher code. The whole map is
	// converted from logical to database form last, so the added IDs are converted too.
	private Map<String, Object> sqlParams(long loadId, String publisherId, IEntityDataRow dataRow) {
		Map<String, Object> logicalBindingMap = StandardDataBindings.buildBindingMap(mDataEditionFullID, loadId, 
				dataSecurityContext().getUsername(), dataSecurityContext().getModelVariables());
		if (dataRow != null) {
			logicalBindingMap.put(V_PUBID, dataRow.getValue(AttributeNames.publisherIdName(dataRow.getView())));
			logicalBindingMap.put(V_SRCID, dataRow.getValue(AttributeNames.sourceIdName(dataRow.getView())));
		} else {
			logicalBindingMap.put(V_PUBID, publisherId);
		}
		return DataConversionUtil.convertMapLogicalToDB(logicalBindingMap);
	}

	// Builds the source row ID in the entity's data-entry view and looks the row up, through the
	// cache when one is given; no problem is added when the lookup returns null. An empty or
	// "<null>" display name falls back to publisher and source ID joined by a dot, so P1 and 42
	// give "P1.42"; MessageFormat may apply locale grouping to large numeric IDs.
	private void addMessage(final DataProblemsReportBuilder dataProblemsReport, 
			Map<EntityRowID, IEntityDataRow> pRowCache,
			final IEntity entity,
			final IDataValidation dataValidation, String dataRowPublisherId,
			Object dataRowLogicalSourceId) {
		IView dataEntryView = mDataAccessModel.getDataEntryView(entity);
		EntityRowID rowID = EntityRowID.createSourceRowID(dataEntryView, dataRowPublisherId, dataRowLogicalSourceId);
		IEntityDataRow row = this.getRow(rowID, pRowCache);
		if (row != null) {
			String displayName = row.getDisplayName();
			if (!StringUtils.hasText(displayName) || "<null>".equals(displayName)) {
				displayName = MessageFormat.format("{0}.{1}", dataRowPublisherId, dataRowLogicalSourceId);
			}
			dataProblemsReport.addProblem(createError(rowID, displayName, dataValidation));
		}
	}
	
	// A cached null counts as a hit because containsKey is tested, so a missing row is queried
	// only once per cache. With a null cache every call queries the database and nothing is
	// stored. The query asks for no extra view attributes.
	private IEntityDataRow getRow(EntityRowID pRowID, Map<EntityRowID, IEntityDataRow> pRowCache) {
		if (pRowCache != null && pRowCache.containsKey(pRowID)) {
			return pRowCache.get(pRowID);
		}
		IEntityDataRow entityRow = (IEntityDataRow) mDataEntryDBService.queryRow(pRowID, Collections.<IViewAttribute> emptySet());
		if (pRowCache != null) {
			pRowCache.put(pRowID, entityRow);
		}
		return entityRow;
	}
	
	/**
	 * Validate the lengths of all the values of the provided data row.
	 * @param pValidationReport the created messages will be reported in this object
	 * @param pDataRow
	 */
    public static void validateValueLengths(DataProblemsReportBuilder pValidationReport,
            IDataEntryDataRow pDataRow) {
    	// Attributes absent from the row are skipped and not recorded as executed. Present
    	// attributes are recorded even when their value is null, empty, or of a type other than
    	// STRING or DECIMAL.
    	for (IViewAttribute<? extends IAttribute> vAttr : pDataRow.getView().getAttributes()) {
    		final String attrExpression = vAttr.getName();
    		if (!pDataRow.contains(attrExpression)) {
    			//nothing to do for attributes not set in the row
    			continue;
    		}
    		Object value = pDataRow.getValue(vAttr.getName());
    		
    		AttributeValueLengthValidation validation = new AttributeValueLengthValidation(pDataRow.getView(), vAttr);
    		
    		// A null or empty-string value is never a length problem.
    		if (value != null && !"".equals(value)) {
    			DataTypeInfo typeInfo = vAttr.getDataTypeInfo();
    			if (typeInfo.getLogicalType() == LogicalDataType.STRING) {
    				String strValue = (String)value;
    				// Strings are measured in Java chars against the declared length and require
    				// the value to be a String.
    				if (strValue.length() > typeInfo.getLength()) {
    					pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), 
    							pDataRow.getDisplayName(), validation, Collections.singleton(attrExpression)));
    				}
    			} else if (typeInfo.getLogicalType() == LogicalDataType.DECIMAL) {
    				// For precision 5 and scale 2, the bound is 99999 unscaled at scale 2, that is
    				// 999.99. So 1000 fails by range and 1.234 fails by scale, since 3 > 2.
    				int typeScale = typeInfo.getScale();
    				int typePrecision = typeInfo.getPrecision();
    				// Trailing zeros are stripped first, so 1.50 counts as scale 1. A value of 100
    				// becomes 1E+2 with scale -2 and precision 1, which passes both digit checks.
    				// The value must be a BigDecimal.
    				BigDecimal bigValue = ((BigDecimal)value).stripTrailingZeros();
    				BigInteger unscaled = BigInteger.TEN.pow(typePrecision).subtract(BigInteger.ONE);
    				BigDecimal maxValue = new BigDecimal(unscaled, typeScale);
    				BigDecimal minValue = maxValue.negate();
    				if (bigValue.compareTo(maxValue) > 0 || bigValue.compareTo(minValue) < 0
    						|| bigValue.scale() > typeScale
    						|| bigValue.precision() > typePrecision) {
    					pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), 
    							pDataRow.getDisplayName(), validation, Collections.singleton(attrExpression)));
    				}

    			}
    		}
        	// Recorded once per attribute present in the row, whether or not a problem was added.
        	pValidationReport.addExecutedValidation(validation);
    	}
    }
    
    /**
     * Check the length of all the values of the provided data row.
     * 
     * @param pDataRow
     * @return true if no value length problem was found
     * @throws IllegalArgumentException
     */
    public static boolean areValueLengthsOk(IDataEntryDataRow pDataRow) throws IllegalArgumentException {
        // Uses a fresh builder that is discarded after the call, keeping only whether any problem
        // was added.
        DataProblemsReportBuilder report = new DataProblemsReportBuilder();
        
        validateValueLengths(report, pDataRow);
        
        return !report.hasProblems();
    }

    /**
     * Validate that required Source ID attribute has a value.
     * @param pValidationReport the created messages will be reported in this object
     * @param pDataRow
     */
	public static void validateRequiredSourceID(
			DataProblemsReportBuilder pValidationReport,
			IDataEntryDataRow pDataRow) {
		// Reports a problem only when the entity requires a source ID for new records and the
		// row's source ID is undefined or null. The row's own new flag is not consulted, and the
		// validation is recorded as executed either way.
		final String sourceIDAttr = AttributeNames.sourceIdName(pDataRow.getView());
		RequiredSourceIDValidation validation = new RequiredSourceIDValidation(
				pDataRow.getView().getEntity(), 
				pDataRow.getView().getAttribute(sourceIDAttr));
		boolean sourceIDUndefinedOrNull = DataEntryInternalUtils.isUndefinedOrNull(pDataRow, sourceIDAttr);
		boolean sourceIDRequired = DataEntryInternalUtils.isSourceIDRequiredForNewRecord(pDataRow.getView().getEntity());
		if (sourceIDRequired && sourceIDUndefinedOrNull) {
			pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), validation, 
					Collections.singleton(sourceIDAttr)));
		}
		pValidationReport.addExecutedValidation(validation);
	}
	
	/**
	 * Validate the provided data row with the specified trigger type.
	 * This can be used from the tool to validate the data row when the user
	 * performs specific actions (e.g. save).
	 * @param pTask
	 * @param pDataRow
	 * @param trigger 
	 * @param pConfig configures which validations to limit to
	 * @return
	 */
    public DataProblemsReport validateDataEntryRow(IActivityTask pTask, 
    		IDataEntryDataRow pDataRow, DETaskTriggerType trigger,
			ValidationConfig pConfig) {
    	List<IDataValidation> validationsToRun = new ArrayList<>();
    	
        // A task validation applies when the row's entity is a sub-entity of the validation's
        // entity, its trigger covers the given trigger type, and it passes the same config limits
        // as transaction validation.
        for (IDETaskValidation taskValidation : ((IDETask)pTask.getHumanTask()).getValidations()) {
        	boolean matchesEntity = pDataRow.getEntity().isSubEntityOf(taskValidation.getValidation().getEntity());
        	boolean matchesTrigger = taskValidation.getTrigger().executesOn(trigger);
			boolean matchesLimitValidation = pConfig.getLimitToValidations() == null 
					|| pConfig.getLimitToValidations().contains(taskValidation);
			boolean matchesLimitExpressions = matchesLimitExpressions(pConfig,
					taskValidation.getValidation());

            if (matchesEntity && matchesTrigger && matchesLimitValidation && matchesLimitExpressions) {
        		validationsToRun.add(taskValidation.getValidation());
        	}
        }
    	
    	// Length and ID-collision checks use separate builders, so each result can be tested on
    	// its own before being appended to this count-limited report.
    	final DataProblemsReportBuilder dataProblemsReport = new DataProblemsReportBuilder(pTask.getTaskUUID(), pConfig.getProblemsCountLimit());

    	final DataProblemsReportBuilder attrValueLengthsReport = new DataProblemsReportBuilder(pTask.getTaskUUID()); 
        validateValueLengths(attrValueLengthsReport, pDataRow);
    	dataProblemsReport.appendReport(attrValueLengthsReport);

    	
    	// The source ID requirement goes straight into the main report and does not block the
    	// database checks below.
    	validateRequiredSourceID(dataProblemsReport, pDataRow);
         
    	SQLUtils.execute(dataLocDataSource, new ITransactionCallbackWithStatus<Object>() {

			@Override
			public Object doInTransaction(Connection pConnection, TxStatus pStatus) {
                pStatus.setRollback(true);  // Persist for validation but rollback at exit
				final DataProblemsReportBuilder idCollisionReport = new DataProblemsReportBuilder(pTask.getTaskUUID());

            	// The collision result decides below whether the persisted copy gets a replacement
            	// source ID.
            	validateIDCollision(idCollisionReport, pDataRow, pConnection);
            	dataProblemsReport.appendReport(idCollisionReport);
            	
            	// Do not persist and validate in DB if value length validation failed
            	boolean canProceedWithDBValidation = !attrValueLengthsReport.hasProblems();
            	
                // Returning early still undoes the transaction, because the rollback flag was set
                // first; collision problems have already been appended.
                if (!canProceedWithDBValidation) {
                    return null;
                }
                
                // With a colliding source ID, the copy is persisted under the fixed placeholder
                // instead of the colliding value.
                boolean forceReplaceSourceID = idCollisionReport.hasProblems(); 
                final IDataEntryDataRow dataRowForValidation = createPersistableCopy(pDataRow, false, forceReplaceSourceID);
                // Null when no placeholder exists for the source ID type; the row then gets no
                // permission or model checks.
                if (dataRowForValidation == null) {
                    return null;
                }
                // Written through this connection and undone by the rollback set at the start of
                // the callback.
                mDataEntryDBService.doPersist(dataRowForValidation, pConnection);
                
                // Persisted, now we try to query the data row to check privileges & left constraints 
                final PersistPermissionValidation permissionValidation = new PersistPermissionValidation(pDataRow.getEntity());

                try {
                    // A permission denial becomes a problem carrying the exception under the key
                    // DataAccessPermissionDeniedException, and the remaining validations still
                    // run.
                    mDataEntryDBService.checkRowPrivPostPersist(dataRowForValidation,
                            pConnection);
                } catch (DataAccessPermissionDeniedException e) {
                    dataProblemsReport.addProblem(new DataProblem(dataRowForValidation.getRowID(), dataRowForValidation.getDisplayName(), permissionValidation, 
                    		Collections.singletonMap("DataAccessPermissionDeniedException", (Object)e)));
                }
                
                dataProblemsReport.addExecutedValidation(permissionValidation);

                // Only IDTDataValidation types run here, each against the persisted copy. Problems
                // therefore refer to the copy's row ID, which carries the placeholder source ID
                // when one was assigned.
                for (IDataValidation dataValidation : validationsToRun) {
					if (dataValidation instanceof IDTDataValidation) {	
						runDTDataValidation(pConnection, dataProblemsReport, pTask, 
								(IDTDataValidation)dataValidation, new LazySemProgressMonitor(), dataRowForValidation);
					}
					if (dataProblemsReport.isProblemsCountLimitReached()) {
						break;
					}
                }
                
				return null;
			}
    		
    	});
    	
        return dataProblemsReport.createReport();
    }

	/**
	 * Create a copy of the provided DataRow which may be used to perform revalidation in DB.
	 * This consists to ensure that no too long value are still present and to generate
	 * a new Source ID if not provided.
	 * @param pDataRow the DataRow to be copied
	 * @param checkValueLength check value length
	 * @param replaceSourceID replace source ID and set new value
	 * @return a copy with a replacement source ID, the provided row if no replacement is needed,
	 * or null if the row cannot be persisted
	 */
	public static IDataEntryDataRow createPersistableCopy(
			IDataEntryDataRow pDataRow, boolean checkValueLength,
			boolean replaceSourceID) {
		// validateDataEntryRow passes false here because it has already checked lengths itself.
		if (checkValueLength && !areValueLengthsOk(pDataRow)) {
			return null;
		}

		// Prepare value to persist
		final String sourceIDAttrName = AttributeNames.sourceIdName(pDataRow.getView());
		boolean sourceIDUndefined = DataEntryInternalUtils.isUndefinedOrNull(pDataRow, sourceIDAttrName);

		// Important: we must not modify the original one as it will be reused
		DataEntryDataRow dataRowForValidation = (DataEntryDataRow)pDataRow; 
		// Without a replacement, the original instance is returned rather than a copy, so the
		// result must not be modified in that case. The cast requires the row to be a
		// DataEntryDataRow.
		if (sourceIDUndefined || replaceSourceID) {
			// In case of undefined source ID we must define it and create a separate copy
			dataRowForValidation = new DataEntryDataRow((DataEntryDataRow)pDataRow);
			// The type is read from the source ID attribute of the copy's view.
			DataTypeInfo type = dataRowForValidation.getView().getAttribute(sourceIDAttrName).getDataTypeInfo();
			Object replacementID = null;
            switch(type.getLogicalType()) {
                case INTEGER:
                    replacementID = HARDCODED_INTEGER_ID;
                    break;
                case LONG_INTEGER:
                    replacementID = HARDCODED_LONG_ID;
                    break;
                // For a STRING column of length 10 the first 10 characters of the fixed string are
                // used; a length at or above the fixed string's own length uses it whole.
                case STRING:
                    replacementID = HARDCODED_STRING_ID.substring(0, 
                            Math.min(HARDCODED_STRING_ID.length(), type.getLength()));
                    break;
                case UUID:
                    replacementID = HARDCODED_UUID_ID;
                    break;
                // No placeholder exists for other types, so null is returned and the caller skips
                // persisting the row.
                default:
                    DataManagerImpl.LOGGER.warn("Unexpected PK data type: Impossible"
                    		+ " to generate a replacement ID for datatype " + type.getLogicalType());
                    return null;
            }

            //do not check the setValue as we are just adding the sourceID which we are sure is valid
            dataRowForValidation.setSemQLExpressionValue(sourceIDAttrName, replacementID);
		}
		return dataRowForValidation;
	}

    // Attaches the data-entry expressions the validation involves, so the problem points at the
    // affected fields.
    private DataProblem createError(EntityRowID pRowID, String pDisplayName, IDataValidation pDataValidation) {
		Set<String> involvedExpressions = computeInvolvedDataEntryExpressions(pDataValidation);
		return new DataProblem(pRowID, pDisplayName, pDataValidation, involvedExpressions);
	}
    
    private Set<String> computeInvolvedDataEntryExpressions(IDataValidation pDataValidation) {
		return computeInvolvedDataEntryExpressions(pDataValidation, mSemQLModel, mDataAccessModel);
    }

	// Maps a validation to the data-entry view expressions it reads. Attribute-based types resolve
	// through the view, and plugin inputs and check conditions are parsed with the entity's
	// row-validator input attribute provider. Unique keys union the expressions of their
	// attributes. Any other type, such as a concurrent-change check, yields an empty set.
	private static Set<String> computeInvolvedDataEntryExpressions(IDataValidation pDataValidation, 
			ISemQLModel semQLModel, IDataAccessModel dataAccessModel) {
    	Set<String> inputExpressions = new HashSet<>();
		IView deView = dataAccessModel.getDataEntryView(pDataValidation.getEntity());
		if (pDataValidation instanceof IMandatoryValidation) {
			IAttribute attribute = ((IMandatoryValidation)pDataValidation).getAttribute();
			inputExpressions.addAll(computeInvolvedDataEntryExpressions(deView, attribute));
		} else if (pDataValidation instanceof ILovValidation) {
			IAttribute attribute = ((ILovValidation)pDataValidation).getAttribute();
			inputExpressions.addAll(computeInvolvedDataEntryExpressions(deView, attribute));
		} else if (pDataValidation instanceof IForeignKeyValidation) {
			IForeignAttribute attribute = ((IForeignKeyValidation)pDataValidation).getAttribute();
			inputExpressions.addAll(computeInvolvedDataEntryExpressions(deView, attribute));
		} else if (pDataValidation instanceof IPluginValidation 
				|| pDataValidation instanceof ICheckValidation) {
			ISemQLAttrProvider inputAttrProvider = semQLModel.getSemQLAttrMapping(pDataValidation.getEntity())
					.getRowValidatorInputAttrProvider(true, false, false);
			SemQLParser inputParser = new SemQLParser(inputAttrProvider, null, null);
			if (pDataValidation instanceof IPluginValidation) {
				IPluginValidator pluginValidator = ((IPluginValidation)pDataValidation).getPluginValidator();
	    		for (IPluginInput input : pluginValidator.getInputs()) {
	    			inputExpressions.addAll(DataEntryInternalUtils.computeInvolvedDataEntryExpressions(
							deView, 
							inputParser.parseExpression(input.getExpression())));
	    		}	
			} else if (pDataValidation instanceof ICheckValidation) {
				String condition = ((ICheckValidation)pDataValidation).getCheckConstraint().getCondition();
				inputExpressions.addAll(DataEntryInternalUtils.computeInvolvedDataEntryExpressions(
						deView, inputParser.parseCondition(condition)));
			}
		} else if (pDataValidation instanceof IUniqueKeyValidation) {
			// Each key attribute adds its expressions, so a two-attribute key gives the union of
			// both sets.
			List<IEntityAttribute> attributes = ((IUniqueKeyValidation)pDataValidation).getUniqueKey().getAttributes();
			for (IEntityAttribute iEntityAttribute : attributes) {
				inputExpressions.addAll(computeInvolvedDataEntryExpressions(deView, iEntityAttribute));
			}
		}
		return inputExpressions;
    }


	// Foreign attributes resolve through the view's many-to-one node, complex atomic attributes
	// through their qualified name, and plain attributes only when the view contains them;
	// anything else gives an empty set.
	private static Set<String> computeInvolvedDataEntryExpressions(IView deView, IAttribute attribute) {
		if (attribute instanceof IForeignAttribute) {
			return DataEntryInternalUtils.computeInvolvedDataEntryExpressions(
					deView.getManyToOneNode(attribute.getName()));
		} else if (attribute instanceof IComplexAtomicAttribute) {
			return DataEntryInternalUtils.computeInvolvedDataEntryExpressions(deView.getAttribute(((IComplexAtomicAttribute)attribute).getQualifiedName()));
		} else if (deView.containsAttribute(attribute.getName())) {
			return DataEntryInternalUtils.computeInvolvedDataEntryExpressions(deView.getAttribute(attribute.getName()));
		}
		return Collections.emptySet();
	}

	
	/**
	 * Checks whether the source ID of a new data row already exists in the master data or in the data entry.
	 * @param pValidationReport
	 * @param pDataRow
	 * @param pConnection 
	 */
	public void validateIDCollision(DataProblemsReportBuilder pValidationReport,
			IDataEntryDataRow pDataRow, Connection pConnection) {
		// Only new rows are checked. Both collision validations are recorded as executed before
		// the source ID is examined, so they count as run even when it is undefined. A match in
		// master data is reported first and the data-entry check is then skipped, so at most one
		// collision problem is added.
		if (pDataRow.isNew()) {
			final String sourceIDAttr = AttributeNames.sourceIdName(pDataRow.getView());
			boolean sourceIDDefined = !DataEntryInternalUtils.isUndefinedOrNull(pDataRow, sourceIDAttr);
			IDHubCollisionDataValidation hubV = new IDHubCollisionDataValidation(pDataRow.getView().getEntity());
			IDTxCollisionDataValidation txV = new IDTxCollisionDataValidation(pDataRow.getView().getEntity());
			// The validation has been executed
			pValidationReport.addExecutedValidation(hubV);
			pValidationReport.addExecutedValidation(txV);
			if (sourceIDDefined) {
				if (mDataEntryDBService.alreadyExistsInMD(pDataRow)) {
					pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), 
							hubV, Collections.singleton(sourceIDAttr)));
	            } else if (mDataEntryDBService.alreadyExistsInSDE(pDataRow)){
					pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), 
							txV, Collections.singleton(sourceIDAttr)));
	            }
			}
		}
	}
	
}
