/*
 * Declares the operations behind a data import, each scoped by a DataImportContext: creating an
 * import from uploaded bytes for a table, optional view and import mode, replacing its file or its
 * settings and mapping, previewing it, suggesting a mapping, running it, and managing named
 * mappings. Imports are addressed by UUID after creation.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

@ParametersAndReturnValuesAreNonnullByDefault
public interface DataImportService {
	DataImport createImport(final DataImportContext ctx, final String filename, final byte[] file, final DataImportFormat format, final TableInfo tableInfo, final Optional<EntityName> viewName, final ImportMode importMode);

	/**
	 * Replaces the uploaded file and format of an existing import, returning the updated import;
	 * the overload below changes settings and mapping instead.
	 */
	DataImport updateImport(final DataImportContext ctx, final UUID importId, final String filename, final byte[] file, final DataImportFormat format);

	void updateImport(final DataImportContext ctx, final UUID importId, final DataImport.Settings settings, final DataImportMapping mapping);

	DataImport getDataImport(final DataImportContext ctx, final UUID importId);

	DataImportPreview getPreview(final DataImportContext ctx, final UUID importId);

	DataImportMapping suggestMapping(final DataImportContext ctx, final UUID importId);

	/**
	 * Runs the import for the rows between beginIndex and endIndex, reporting counts and per-row
	 * errors in a DataImportResult.
	 */
	DataImportResult performImport(final DataImportContext ctx, final UUID importId, final StepperProcessor<StepperInstance> stepperProcessor, final StepperInstance stepperInstance, final boolean ignoreDataPrivileges, final int beginIndex, final int endIndex);

	void createMapping(final DataImportContext ctx, final String name, final DataImportMapping mapping);

	List<String> listMappingNames(final DataImportContext ctx);

	DataImportMapping loadMapping(final DataImportContext ctx, final DataImportMapping.Type type, final String name, final UUID mappingId);

	void saveMapping(final DataImportContext ctx, final String name, final DataImportMapping mapping);

	void deleteMapping(final DataImportContext ctx, final String name);
}
