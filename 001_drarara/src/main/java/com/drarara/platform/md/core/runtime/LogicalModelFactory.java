package com.drarara.platform.md.core.runtime;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.SearchTypeConfigImpl;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.PhysicalBuiltInType;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedureArgBinding;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogicalModelFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogicalModelFactory.class);
	private static final String NAME_PROP = "name";
	private static final Map<String, LogicalDataType> sDTToRTLogicalType = new HashMap<>();
	private static final String MISSING_DASHBOARD_DOMAIN_SERVICE = "No dashboardDomainService has been provided";
	private static final Comparator<AbstractSearchTypeConfig> SORT_SEARCH_TYPES_BY_POS_IN_PARENT = Comparator.comparingInt(AbstractSearchTypeConfig::getPosInParent);

	static {
		sDTToRTLogicalType.put("Binary", LogicalDataType.BINARY);
		sDTToRTLogicalType.put("Boolean", LogicalDataType.BOOLEAN);
		sDTToRTLogicalType.put("Timestamp", LogicalDataType.TIMESTAMP);
		sDTToRTLogicalType.put("Date", LogicalDataType.DATE);

		sDTToRTLogicalType.put("LongText", LogicalDataType.LONG_TEXT);
		sDTToRTLogicalType.put("String", LogicalDataType.STRING);
		sDTToRTLogicalType.put("UUID", LogicalDataType.UUID);

		sDTToRTLogicalType.put("Decimal", LogicalDataType.DECIMAL);

		sDTToRTLogicalType.put("LongInteger", LogicalDataType.LONG_INTEGER);
		sDTToRTLogicalType.put("Integer", LogicalDataType.INTEGER);
		sDTToRTLogicalType.put("ShortInteger", LogicalDataType.SHORT_INTEGER);
		sDTToRTLogicalType.put("ByteInteger", LogicalDataType.BYTE_INTEGER);

	}

	private static final Map<String, String> FUZZY_LOOKUP_ENRICHER_INPUTS = Map.of(
			"IN_USERNAME", ":V_USERNAME",
			"IN_USER_ROLES", ":V_USER_ROLES",
			"IN_DATA_LOCATION", ":V_DATALOCATION",
			"IN_VIEW_TYPE", "ViewType",
			"IN_LOAD_ID", ":V_LOADID");

	@Nullable
	private final DesignTimeComponentRegistryService componentRegistryService;
	@Nullable
	private final DashboardDomainService dashboardDomainService;
	@Nullable
	private final LogicalModelWorkflowFactory logicalModelWorkflowFactory;
	private final LogicalModelJobFactory logicalModelJobFactory;
	private final SurvivorshipRuleFactory survivorshipRuleFactory;
	private final LogicalActionSetFactory logicalActionSetFactory;

	/**
	 * A null NextGenModelAccessService leaves the workflow factory null, which restricts the
	 * instance to non-FULL builds.
	 */
	private LogicalModelFactory(
			@Nullable DesignTimeComponentRegistryService componentRegistryService,
			@Nullable DashboardDomainService dashboardDomainService,
			NextGenModelAccessService nextGenModelAccessService) {
		this.componentRegistryService = componentRegistryService;
		this.dashboardDomainService = dashboardDomainService;
		this.logicalModelWorkflowFactory = nextGenModelAccessService == null ? null :
				new LogicalModelWorkflowFactory(nextGenModelAccessService);

		this.logicalModelJobFactory = new LogicalModelJobFactory();
		this.survivorshipRuleFactory = new SurvivorshipRuleFactory();
		// The action set factory shares this factory's job factory instead of creating its own.
		this.logicalActionSetFactory = new LogicalActionSetFactory(this.logicalModelJobFactory);
	}

	public static LogicalModelFactory completeFactory(
			DesignTimeComponentRegistryService componentRegistryService,
			DashboardDomainService dashboardDomainService,
			NextGenModelAccessService nextGenModelAccessService) {

		return new LogicalModelFactory(componentRegistryService, dashboardDomainService, nextGenModelAccessService);
	}

	public static LogicalModelFactory lightFactory() {
		return new LogicalModelFactory(null, null, null);
	}

	public static LogicalDataType atomTypeToLogicalDataType(final AbstractAtomicType atoType) {
		final BuiltInType type;
		if (atoType instanceof BuiltInType) {
			type = (BuiltInType) atoType;
		} else if (atoType instanceof UserDefinedType) {
			type = ((UserDefinedType) atoType).getBuiltInType();
		} else if (atoType instanceof LOVType) {
			return LogicalDataType.STRING;
		} else {
			// A null type also ends here, because instanceof is false for null.
			throw new IllegalArgumentException("Type not supported " + atoType);
		}

		// Lookup is by the built-in type's exact, case-sensitive name; a name missing from the map
		// returns null rather than throwing.
		final LogicalDataType logicalDataType = sDTToRTLogicalType.get(type.getName());

		return logicalDataType;
	}

	/**
	 * Fallback order: the transition's own icon, then the target view entity's display card, its
	 * collection's display card, the entity's default display card, the entity icon, and finally a
	 * fixed default.
	 */
	public static String findTransitionIconUrl(final BOViewTransition transition) {
		String iconUrl;
		iconUrl = transition.getIconUrl();
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = getDisplayCardImageUrl(transition.getTargetBOViewEntity().getDisplayCard());
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = getDisplayCardImageUrl(transition.getTargetBOViewEntity().getCollection().getDisplayCard());
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = getDisplayCardImageUrl(transition.getTargetBOViewEntity().getEntity().getDefaultDisplayCard());
		if (iconUrl != null) {
			return iconUrl;
		}
		iconUrl = transition.getTargetBOViewEntity().getEntity().getIconUrl();
		if (iconUrl != null) {
			return iconUrl;
		}
		return "images://mdi/book.svg";
	}

	@Nullable
	private static String getDisplayCardImageUrl(final @Nullable DisplayCard displayCard) {
		if (displayCard != null) {
			// Only a LITERAL avatar value can serve as a URL; any other interpreter yields null,
			// so the caller moves on to the next fallback.
			if (displayCard.getAvatarImageValueInterpreter() == PropertyValueInterpreter.LITERAL) {
				return displayCard.getAvatarImageValue();
			}
		}
		return null;
	}

	private static List<ISearchTypeConfig> createSearchTypeConfigs(
			Collection<? extends AbstractSearchTypeConfig> referencePickerSearchTypeConfigs,
			IEntity referencedEntity) {

		final List<ISearchTypeConfig> searchTypes = new LinkedList<>();

		// Sorting by posInParent preserves input order for equal positions because stream sorting
		// of an ordered stream is stable.
		referencePickerSearchTypeConfigs
				.stream()
				.sorted(SORT_SEARCH_TYPES_BY_POS_IN_PARENT)
				.forEach(stc -> {
					switch (stc.getSearchType()) {
						case BY_FORM:
							searchTypes.add(SearchTypeConfigImpl.builtInByFormSearchConfig(stc.isEnabled()));
							break;
						case ADVANCED:
							searchTypes.add(SearchTypeConfigImpl.builtInAdvancedSearchConfig(stc.isEnabled()));
							break;
						case QUERY:
							searchTypes.add(SearchTypeConfigImpl.builtInSemQLSearchConfig(stc.isEnabled()));
							break;
						case CUSTOM:
							searchTypes.add(SearchTypeConfigImpl.customSearchConfig(
									stc.isEnabled(),
									referencedEntity.getSearchForm(stc.getCustomForm().getName())));
							break;
						case TEXT:
							searchTypes.add(SearchTypeConfigImpl.builtInTextSearchConfig(stc.isEnabled()));
							break;
						default:
							// A search type with no case here fails the whole build.
							throw new UnsupportedOperationException(stc.getSearchType() + ": unexpected search type");
					}
				});

		return searchTypes;
	}

	public static List<int[]> getBendPoints(AbstractLink link) {
		List<int[]> bendPoints = new ArrayList<>(link.getBendPointsSize());
		for (int i = 0; i < link.getBendPointsSize(); i++) {
			// Each entry holds {x1, y1, x2, y2} for one bend point index.
			bendPoints.add(new int[]{link.getX1(i), link.getY1(i), link.getX2(i), link.getY2(i)});
		}
		return bendPoints;
	}

	/**
	 * Builds "name(arg1,arg2)" with arguments ordered by declared position, e.g. bindings at
	 * position 2 = "b" and position 1 = "a" on function S.F give "S.F(a,b)". No bindings give
	 * "S.F()".
	 */
	private static String toProcedureSemQLExpression(WorkflowTransitionProcedure trigger) {
		String expr = trigger.getSqlFunction().getQualifiedName() + "(";
		List<WorkflowTransitionProcedureArgBinding> args = new ArrayList<>(trigger.getWorkflowTransitionProcedureArgBinding());
		args.sort(Comparator.comparingInt(a -> a.getArgument().getPosition()));
		expr += Joiner.on(',').join(args.stream().map(WorkflowTransitionProcedureArgBinding::getSemQLExpression).collect(Collectors.toList()));
		expr += ")";
		return expr;
	}

	/**
	 * Uses the same property names on the runtime and design objects.
	 */
	public static void setTranslations(DefaultLabelProviderImpl pLabelProviderImpl, IUniquelyNamed pRTObject, Object pDesignObject, String... pPropNames) {
		setTranslations(pLabelProviderImpl, pRTObject, pDesignObject, pPropNames, pPropNames);
	}

	public static void setTranslations(DefaultLabelProviderImpl pLabelProviderImpl, IUniquelyNamed pRTObject,
									   Object pDesignObject, String[] pRTPropNames, String[] pDesignProps) {
		// pDesignProps must be at least as long as pRTPropNames, or this throws
		// ArrayIndexOutOfBoundsException. Each value must be a String or null.
		for (int i = 0; i < pRTPropNames.length; i++) {
			String rtPropName = pRTPropNames[i];
			String designPropName = pDesignProps[i];
			String rootValue = (String) InvocationUtils.getSimpleOrComputedProperty(pDesignObject, designPropName);
			// A missing design value is stored as an empty root translation so every listed
			// property always gets a Locale.ROOT entry.
			if (rootValue == null) {
				rootValue = "";
			}
			pLabelProviderImpl.setTranslation(pRTObject, Locale.ROOT, rtPropName, rootValue);
		}
	}

	private PhysicalDataType atomTypeToPhysicalDataType(final AbstractAtomicType atoType) {
		final PhysicalBuiltInType type;
		if (atoType instanceof BuiltInType) {
			type = ((BuiltInType) atoType).getPhysicalBuiltInType();
		} else if (atoType instanceof UserDefinedType) {
			type = ((UserDefinedType) atoType).getBuiltInType().getPhysicalBuiltInType();
		} else if (atoType instanceof LOVType) {
			type = PhysicalBuiltInType.VARCHAR; // LOV is String
		} else {
			// instanceof is false for null, so a null type falls through to this branch and gets
			// its own message.
			if (atoType == null) {
				throw new GenerateRuntimeModelException("Cannot convert null type to runtime type");
			}
			throw new GenerateRuntimeModelException("Type not supported");
		}
		// The PhysicalBuiltInType constant name must match a PhysicalDataType constant name, or
		// valueOf throws IllegalArgumentException.
		final PhysicalDataType physicalDataType = PhysicalDataType.valueOf(type.name());
		return physicalDataType;
	}

	public IModel buildModel(
			final Model pModel,
			long pModelBranchID,
			long pModelEdtionID) {
		// The three-argument form always performs a FULL build.
		return buildModel(pModel, BuildType.FULL, pModelBranchID, pModelEdtionID);
	}


	public ModelImpl buildModel(
			final Model pModel,
			final BuildType pBuildType,
			long pModelBranchID,
			long pModelEditionID) throws GenerateRuntimeModelException {
		try {
			final ModelIDImpl mid = new ModelIDImpl(pModel.getInternalID(), pModelBranchID, pModelEditionID);
			// The configured database type's enum name must also exist in DBType, or valueOf
			// throws.
			final ModelImpl modelImpl = new ModelImpl(pModel.getName(), mid, DBType.valueOf(pModel.getModelConfiguration().getType().name()));

			setTranslations(modelImpl.getLabelProvider(), modelImpl, pModel, "Label", "Description");

			if (pBuildType == BuildType.FULL) {
				createPublishers(
						modelImpl,
						pModel.getPublishers());
			}

			createLOVs(modelImpl, pModel.getLOVTypes(), pBuildType);
			createComplexTypes(modelImpl, pModel.getComplexTypes());
			createEntitiesAndReferences(
					modelImpl,
					pModel,
					pBuildType);

			if (pBuildType == BuildType.FULL || pBuildType == BuildType.SEMQL_VALIDATION) {
				createSearchForms(modelImpl, pModel);
				createSqlFunctions(modelImpl, pModel);
			}

			if (pBuildType == BuildType.FULL) {
				createDatabaseViews(modelImpl, pModel);
				createNamedQueries(modelImpl, pModel);
				createDesignRetentionPolicy(modelImpl, pModel);
				this.logicalModelJobFactory.addUserDefinedModelJobs(modelImpl, pModel);
				createCollections(modelImpl, pModel);
				createForms(modelImpl, pModel);
				createModelDiagrams(modelImpl, pModel);
			}

			if (pBuildType == BuildType.FULL) {
				// checkState throws IllegalStateException, which the catch below does not handle,
				// so a FULL build on a factory without a workflow factory (lightFactory, or a null
				// access service) fails outright.
				Preconditions.checkState(this.logicalModelWorkflowFactory != null, "No logicalModelWorkflowFactory has been provided");
				createSteppers(modelImpl, pModel);
				createDupsManager(modelImpl, pModel);
				logicalModelWorkflowFactory.createWorkflows(modelImpl);
				createLegacyWorkflows(modelImpl, pModel);
				logicalActionSetFactory.createActionSets(modelImpl, pModel);
				createBusinessViews(modelImpl, pModel);
			}

			// WELCOME_PAGE builds privilege grants and applications without the workflow, form and
			// view steps above.
			if (pBuildType == BuildType.FULL ||
					pBuildType == BuildType.WELCOME_PAGE) {
				createModelPrivGrants(modelImpl, pModel);
				createApplications(modelImpl, pModel, pBuildType);
			}

			final List<IModelVariable> rtVariables = new ArrayList<>();
			// Model variables are built for every build type, and each one gets its Description as
			// the root translation.
			for (final ModelEditionVariable modelVariable : pModel.getModelEditionVariables()) {
				final IModelVariable rtVariable = this.createModelVariable(modelVariable);
				setTranslations(modelImpl.getLabelProvider(), rtVariable, modelVariable, "Description");
				rtVariables.add(rtVariable);
			}
			modelImpl.setVariables(rtVariables);
			return modelImpl;
		} catch (GenerateRuntimeModelException ex) {

			throw new GenerateRuntimeModelException(ex);
		}
	}
}
