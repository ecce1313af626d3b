package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contract for creating, locking, validating and deleting model editions.
 */
public interface IModelEditionMgr {

  /**
   * Only the model name, code and version are required; the codespace, storage name, position and
   * comment may all be null.
   */
  ModelEdition createRootModelEdition(@Nonnull String modelName,
      @Nonnull String modelCode, @Nullable String modelCodeSpace,
      @Nonnull String modelVersion, @Nullable String storageName,
      @Nullable String position, @Nullable String comment);

  /**
   * The parent edition is passed by id together with a non-null PersistenceLock, the same type
   * that lockEdition returns.
   */
  ModelEdition createModelEdition(@Nonnull IDValue parentModelEditionId, @Nonnull PersistenceLock parentLock, @Nullable String modelCodeSpace, @Nullable String comment);

  /**
   * The locale is given as a tag string, not as a Locale.
   */
  TranslationBundlesService createTranslationBundlesService(@Nonnull IDValue modelEditionId, @Nonnull String localeTag);

  ModelEdition createModelBranch(@Nonnull IDValue modelEditionId, @Nonnull String modelName, @Nullable String modelVersion, @Nullable String modelCodeSpace, @Nullable String comment);

  void unlockEdition(@Nonnull IDValue modelEditionId,
      @Nonnull PersistenceLock lock, @Nullable String comment);

  PersistenceLock lockEdition(@Nonnull IDValue id,
      @Nonnull String username);

  /**
   * Validates the model and closes the specified model edition.
   * <p>
   * If the model is not valid, an exception is thrown.
   * If the model is valid, a new model edition from the closed one is created and returned.
   * The comment associated to the model edition is set to the specified parameter.
   * </p>
   *
   * @param modelEditionId the id of the model edition to be closed.
   * @param nextModelEditionCodespace the codespace of the next model edition
   * @param nextModelEditionComment the comment of the next model edition
   * @param progressMonitor the progressMonitor
   * @return the new model edition
   * @throws ModelValidationException if the model is not valid.
   */
  ModelEdition validateCloseAndCreateNewModelEdition(@Nonnull IDValue modelEditionId,
      @Nullable String nextModelEditionCodespace,
      @Nullable String nextModelEditionComment,
      @Nonnull ISemProgressMonitor progressMonitor) throws ModelValidationException;

  /**
   * Variant without a progress monitor; it declares the same ModelValidationException as the
   * documented overload.
   */
  ModelEdition validateCloseAndCreateNewModelEdition(@Nonnull IDValue modelEditionId,
      @Nullable String nextModelEditionCodespace,
      @Nullable String nextModelEditionComment)
      throws ModelValidationException;

  ValidationReport validateModelEdition(@Nonnull ModelEdition modelEdition, @Nonnull ISemProgressMonitor progressMonitor);

  ValidationReport validateModelEdition(@Nonnull ModelEdition modelEdition);

  /**
   * The locale carries no nullness annotation, unlike the model id.
   */
  void deleteModel(@Nonnull IDValue modelId, Locale locale);

  /**
   * Throws ModelEditionStateException for a single edition, while ensureDeletable collects such
   * exceptions per edition in a map.
   */
  Optional<Long> deleteClosedModelEdition(@Nonnull ModelEdition modelEdition, Locale locale)
      throws ModelEditionStateException;

  Optional<Long> deleteClosedModelEdition(@Nonnull IDValue modelEditionUUID, Locale locale)
      throws ModelEditionStateException;

  /**
   * Checks that the specified model editions are deletable.
   * <p>
   * If any of the listed model editions can't be deleted, a {@link ModelEditionStateException}
   * is returned in a map, that maps the model editions that are non deletables
   * to those exceptions.
   * </p>
   *
   * @param modelEditionsUUIDs the model editions ids
   * @return a map with the result, empty if all the model editions are deletables
   */
  Map<ModelEdition, Collection<ModelEditionStateException>> ensureDeletable(
      @Nonnull Collection<IDValue> modelEditionsUUIDs);

  Collection<DataLocation> getReferencingDataLocations(@Nonnull IDValue modelEditionId);
}
