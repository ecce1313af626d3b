/*
 * Wraps the platform's model repository and model-edition services in package-level operations for
 * the app builder REST layer. These operations list and look up root models, find editions by
 * branch and edition id, and create, branch, close and delete models and editions. They also
 * import and export edition XML and move translation bundles in and out. Reads go through a
 * RootModel repository DAO obtained once in the constructor, while each write builds a fresh
 * ModelEditionMgr or ModelEditionImportService from the injected services, so no edition state is
 * kept between calls. Callers resolve a RootModel and ModelEdition first and pass them to the
 * write methods, which use only their ID values.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import static java.util.Objects.requireNonNull;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelEditionKey;
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.platform.translation.PreparedImport;
import com.drarara.mdm.runtime.apiversion.RuntimeAPIVersion;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionStateException;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions;
import com.drarara.platform.md.core.modeledition.TranslationImportOptions;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionVersionMismatchException;
import com.drarara.platform.md.core.modeledition.impexp.ParsedModelEditionImport;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.setup.GlobalVersions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
class ModelEditionManager extends AbstractMdaManager {
	/**
	 * Thin view over a parsed import that exposes the identity of the edition found in the XML;
	 * the outer class reads the private delegate directly to hand it back to the import service,
	 * so the parsed result is reused rather than parsed again.
	 */
	final static class ParsedModelEdition {
		private final ParsedModelEditionImport delegate;

		private ParsedModelEdition(final ParsedModelEditionImport delegate) {
			this.delegate = delegate;
		}

		String modelName() {
			// Walks edition to branch to root model and returns the model name as a plain string.
			return this.delegate.getModelEdition().getModelBranch().getRootModel().getModelName().nameString();
		}

		long branchId() {
			return this.delegate.getModelEdition().getModelBranch().getBranchID();
		}

		long editionId() {
			return this.delegate.getModelEdition().getEditionID();
		}

		/**
		 * True only for status CLOSED; any other status reads as not closed.
		 */
		boolean isClosed() {
			return this.delegate.getModelEdition().getStatus() == ModelEditionStatus.CLOSED;
		}
	}

	/**
	 * Unchecked wrapper for any failure while parsing import XML except a version mismatch, which
	 * parseModelEdition lets through unchanged.
	 */
	static class ParseException extends RuntimeException {
		ParseException(Throwable cause) {
			super(cause);
		}
	}

	private final DesignTimeComponentRegistryService componentRegistryService;
	private final PlatformAuthorizationsProvider authorizationsProvider;
	/**
	 * Repository access for root models, created once from the base class's DAO factory and shared
	 * by all lookups below.
	 */
	private final MdaRepositoryDao<RootModel> repositoryDao;
	private final DashboardDomainService dashboardDomainService;
	private final NextGenModelAccessService nextGenModelAccessService;
	private final NextGenModelValidationService nextGenModelValidationService;
	private final IPurgeService purgeService;

	/**
	 * Each collaborator is checked with requireNonNull so a missing dependency fails at
	 * construction rather than on first use; the MDA provider goes to the base class, which must
	 * be set up before repositoryDao can be obtained from it.
	 */
	ModelEditionManager(final IRepositoryConfiguredMDAProvider mdaProvider,
			final DesignTimeComponentRegistryService componentRegistryService,
			final PlatformAuthorizationsProvider authorizationsProvider,
			final DashboardDomainService dashboardDomainService,
			final NextGenModelAccessService nextGenModelAccessService,
			final NextGenModelValidationService nextGenModelValidationService,
			final IPurgeService purgeService) {
		super(mdaProvider);
		this.repositoryDao = this.repositoryDao(RootModel.class);
		this.componentRegistryService = requireNonNull(componentRegistryService);
		this.authorizationsProvider = requireNonNull(authorizationsProvider);
		this.dashboardDomainService = requireNonNull(dashboardDomainService);
		this.nextGenModelAccessService = requireNonNull(nextGenModelAccessService);
		this.nextGenModelValidationService = requireNonNull(nextGenModelValidationService);
		this.purgeService = requireNonNull(purgeService);
	}

	Collection<RootModel> getModels() {
		return this.repositoryDao.getAll();
	}

	Collection<String> getModelNames() {
		return this.repositoryDao.getAllNames();
	}

	Optional<RootModel> getModel(final String name) {
		requireNonNull(name);
		return this.repositoryDao.get(name);
	}

	/**
	 * Linear search: scans branches for a matching branch id, then only that branch's editions for
	 * the edition id, returning the first hit. For example, branchId 2 and editionId 5 match
	 * edition 5 inside branch 2 only, so an edition 5 in another branch never matches; empty is
	 * returned if either id is absent.
	 */
	Optional<ModelEdition> getModelEdition(final RootModel model, final long branchId, final long editionId) {
		requireNonNull(model);
		for (final ModelBranch currentBranch : model.getModelBranches()) {
			if (currentBranch.getBranchID() == branchId) {
				for (final ModelEdition modelEdition : currentBranch.getModelEditions()) {
					if (modelEdition.getEditionID() == editionId) {
						return Optional.of(modelEdition);
					}
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * The ModelEditionVersionMismatchException catch comes first and rethrows unchanged, so
	 * callers can tell a version conflict from malformed input, which arrives as a ParseException
	 * wrapping the original cause.
	 */
	ParsedModelEdition parseModelEdition(final InputStream modelEditionXml) throws ParseException {
		requireNonNull(modelEditionXml);
		try {
			return new ParsedModelEdition(this.modelEditionImportService().parseModelEditionImportSource(modelEditionXml));
		} catch (final ModelEditionVersionMismatchException ex) {
			throw ex;
		} catch (final Exception e) {
			throw new ParseException(e);
		}
	}

	void createModel(final String modelName, final String modelLabel, final String modelDescription,
			final String branchName, final String branchLabel, final String branchDescription) {
		// Delegates to createRootModelEdition with the model and branch fields, adding userName()
		// from the base class.
		this.newModelEditionMgr().createRootModelEdition(modelName, modelLabel, modelDescription, branchName, branchLabel,
				branchDescription, this.userName());
	}

	void deleteModel(final RootModel model) {
		this.newModelEditionMgr().deleteModel(model.getIDValue(), Locale.ROOT);
	}

	/**
	 * Resolves the model by name, then the edition by the key's branch and edition ids, and
	 * deletes only if both exist; a missing model raises ModelNotFoundException listing every
	 * known model name, a missing edition one naming the model and key.
	 */
	void deleteClosedModelEdition(final String modelName, final ModelEditionKey modelKey)
			throws ModelNotFoundException, ModelEditionStateException {
		final var model = this.getModel(modelName)
				.orElseThrow(() -> ModelNotFoundException.rootModelNotFound(modelName, this.getModelNames()));
		final var edition = this.getModelEdition(model, modelKey.branchId, modelKey.editionId)
				.orElseThrow(() -> ModelNotFoundException.modelEditionNotFound(modelName, modelKey));
		this.newModelEditionMgr().deleteClosedModelEdition(edition.getIDValue(), Locale.ROOT);
	}

	ModelEdition createModelBranch(final ModelEdition sourceEdition, final String branchName, final String branchLabel,
			final String branchDescription) {
		return this.newModelEditionMgr().createModelBranch(sourceEdition.getIDValue(), this.userName(), branchName, branchLabel,
				branchDescription);
	}

	ModelEdition closeModelEdition(final ModelEdition source, final String revisionMessage) {
		// Returns the edition produced by validateCloseAndCreateNewModelEdition, not the source
		// passed in.
		return this.newModelEditionMgr().validateCloseAndCreateNewModelEdition(source.getIDValue(), this.userName(), revisionMessage);
	}

	/**
	 * Needs a ParsedModelEdition from parseModelEdition; the parsed import carries no target, so
	 * the edition argument alone decides which edition's content is replaced.
	 */
	void importModelEdition(final ModelEdition edition, final ParsedModelEdition modelEditionToImport) {
		requireNonNull(edition);
		requireNonNull(modelEditionToImport);
		this.modelEditionImportService().importReplaceModel(edition.getIDValue(), modelEditionToImport.delegate, this.userAuth());
	}

	/**
	 * Unlike importModelEdition there is no target edition; the whole parsed import is handed to
	 * importToDeployment.
	 */
	void importModelEditionToProduction(final ParsedModelEdition modelEditionToImport) {
		requireNonNull(modelEditionToImport);
		this.modelEditionImportService().importToDeployment(modelEditionToImport.delegate, this.userAuth());
	}

	void exportModelEdition(final ModelEdition edition, final OutputStream output) {
		requireNonNull(edition);
		requireNonNull(output);
		// The export encoding is fixed to UTF-8.
		this.modelEditionImportService().exportModelEdition(edition.getIDValue(), output, "UTF-8", this.userAuth());
	}

	void exportModelEditionTranslations(final ModelEdition edition, final OutputStream output) {
		requireNonNull(edition);
		requireNonNull(output);
		try {
			// Passes every locale the JVM reports as available, with default export options; the
			// checked IOException is rethrown unchecked as IllegalStateException.
			this.translationService(edition).exportTranslationBundles(Arrays.asList(Locale.getAvailableLocales()), output,
					new TranslationExportOptions());
		} catch (final IOException e) {
			throw new IllegalStateException("Unable to export translations", e);
		}
	}

	void importModelEditionTranslations(final ModelEdition edition, final InputStream input) {
		requireNonNull(edition);
		requireNonNull(input);
		final TranslationBundlesService service = this.translationService(edition);
		// The zip is prepared first so the locales it contains are known; exactly those locales
		// are then selected, so every locale present in the archive is imported.
		final PreparedImport prepared = service.prepareImportFromZip(input);
		final TranslationImportOptions options = new TranslationImportOptions();
		options.setLocalesToImport(prepared.getAvailableLocales());
		service.importTranslationBundles(prepared, options);
	}

	/**
	 * A new manager on each call, built from the same injected services; nothing is cached between
	 * operations.
	 */
	private ModelEditionMgr newModelEditionMgr() {
		return new ModelEditionMgr(this.mdaDomainManager(), this.componentRegistryService, this.dashboardDomainService,
				this.nextGenModelAccessService, this.nextGenModelValidationService, this.purgeService);
	}

	private ModelEditionImportService modelEditionImportService() {
		// The realm factory is looked up by its realm key and cast; a factory of another type
		// would fail here with ClassCastException.
		final var modelDesignRealmFactory = (ModelRealmFactory) this.mdaDomainManager().getRealmFactory("com.drarara.mda.domain.modeldesign");
		// Built fresh on each call with the runtime API version and the parsed build version, plus
		// the shared authorizations and model access services.
		return new ModelEditionImportService(this.repositoryWorkUnitFactory(), modelDesignRealmFactory, RuntimeAPIVersion.getVersion(),
				com.drarara.commons.util.version.Version.parseVersion(GlobalVersions.buildVersion()), this.authorizationsProvider, this.nextGenModelAccessService);
	}

	private TranslationBundlesService translationService(final ModelEdition edition) {
		// Bundles service bound to this edition's id and userName(), obtained through a fresh
		// ModelEditionMgr.
		return this.newModelEditionMgr().createTranslationBundlesService(edition.getIDValue(), this.userName());
	}
}
