/*
 * Generates HTML documentation of a model edition from Groovy markup templates and packages it as
 * a zip. The constructor takes the logical and physical models, the metadata registry, the label
 * provider and the localization bundles, and configures a type-checked template engine.
 * exportModelDocumentation writes one HTML entry per selected document set, each rendered by
 * generateFromTemplateString from a classpath template, then copies fixed stylesheet, script and
 * image resources. exportModelDocumentationIntoFolder builds that zip in memory and unpacks it
 * into a directory. The options of the latest call are kept in a field that the template model
 * reads, so calls on one instance share it.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.io.ClassBasedResourceLoader;
import com.drarara.commons.util.io.DefaultStringResourceLoader;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.io.StringResourceLoader;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.ext.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.platform.md.core.modeledition.impexp.doc.Messages;
import com.drarara.platform.md.domain.model.Model;

import groovy.lang.Writable;
import groovy.text.Template;
import groovy.text.markup.MarkupTemplateEngine;
import groovy.text.markup.TemplateConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.codehaus.groovy.control.CompilationFailedException;

public class ExportModelDocumentationService  {


	/**
	 * The base names serve as both zip entry names (with .html) and template resource names (with
	 * .groovy), e.g. LogicalModel.html and doc/res/LogicalModel.groovy.
	 */
	private static final String LOGICAL_DOCUMENT_BASE_NAME = "LogicalModel";
	private static final String APPLICATIONS_DOCUMENT_BASE_NAME = "Applications";
	private static final String PHYSICAL_DOCUMENT_BASE_NAME = "Physical";
	private static final String HTML_EXTENSION = ".html";
	private static final String TEMPLATE_EXTENSION = ".groovy";

	/**
	 * Class-relative resource prefix; zip entries drop it and keep only the subfolder, e.g.
	 * doc/res/mdl/material.min.css is stored as mdl/material.min.css.
	 */
	private static final String RES_FOLDER = "doc/res/";
	private static final String IMG_FOLDER = "images/";
	private static final String MDL_FOLDER = "mdl/";

	/**
	 * Static assets copied unchanged into every zip, whichever document sets are selected.
	 */
	private static final String[] MDL_FILES = { "material.min.css", "material.min.js", "markdown-it.min.js", "LICENSE" };
	/**
	 * Each name is looked up under doc/res/images/ relative to this class and stored under images/
	 * in the zip.
	 */
	private static final String[] IMG_FILES = { "AbstractAppAction.gif", "AbstractEntityAction.gif", "BOViewEntity.gif", "BOViewTransition.gif", "BrowseBusinessViewAction.gif", "CollectionStep.gif",
			"CopyAction.gif", "CreateAction.gif", "CreateDataAppAction.gif", "DeleteAction.gif", "DupsManagementAction.gif", "EditAction.gif", "ExportAction.gif", "FolderAction.gif",
			"FolderNavigationGroup.gif", "FormCollection.gif", "FormContainer.gif", "FormSection2.gif", "FormStep.gif", "FormTab.gif", "GlobalSearchAction.gif", "ImportAction.gif", "ImportDataAppAction.gif",
			"MyTasksAction.gif", "MassUpdateAction.gif", "NavigationGroup.gif", "NavigationItem.gif", "semCheckboxField.gif", "semChipsField.gif", "semComplexField.gif", "semDatepickerField.gif",
			"semHyperlinkField.gif", "semIdField.gif", "semImageField.gif", "semMenuField.gif", "semObjectField.gif", "semReferenceField.gif", "semTextField.gif", "semMarkdownField.gif",
			"UrlAction.gif", "ViewProfileAction.gif", "BrowseEntitiesFolderAction.gif", "ArrayObjectProperty.gif", "ObjectObjectProperty.gif", "ObjectProperty.gif", "QueryObject.gif", "BrowseGraphAction.gif",
			"DirectConfirmDupsAction.gif", "MergeOrSplit.gif", "ReviewAndConfirm.gif", "ReviewSuggestions.gif", "ExplainRecordAction.gif", "FormChart.gif", "FormChartParameter.gif", "FormDashboard.gif",
			"FormDashboardParameter.gif", "OpenDashboardAction.gif", "OpenDocumentationAction.gif", "StartWorkflowAction.gif" };

	private final IModel logicalModel;
	private final IPhysicalModel physicalModel;
	private final IModelLabelProvider labelProvider;
	private final LocalizationSupport mdaModelLocalizationSupport;
	private final LocalizationSupport mdaUiModelLocalizationSupport;
	private final LocalizationSupport exportModelDocumentationLocalizationSupport;
	private final IBuiltInMetadataRegistry metadataRegistry;
	private final Model mdaModel;
	private final ModelEditionId modelEditionId;

	/**
	 * Replaced at the start of each export call and handed to templates as the exportOptions
	 * variable.
	 */
	private ExportModelDocumentationOptions mExportOptions;


	private final MarkupTemplateEngine markupTemplateEngine;



	public ExportModelDocumentationService(ModelEditionId pModelEditionId, Model pMdaModel, LocalizationSupport pMdaModelLocalizationSupport, LocalizationSupport pMdaUiModelLocalizationSupport, IExtendedRuntimeModelsProvider pRuntimeModelProvider) {
		this.modelEditionId = pModelEditionId;
		this.mdaModel = pMdaModel;
		this.logicalModel = pRuntimeModelProvider.getLogicalModel();
		this.physicalModel = pRuntimeModelProvider.getPhysicalModel();
		this.metadataRegistry = pRuntimeModelProvider.getBuiltInMetadataRegistry();
		pRuntimeModelProvider.getDataAccessModel();
		this.labelProvider = logicalModel.getLabelProvider();
		this.mdaModelLocalizationSupport = pMdaModelLocalizationSupport;
		this.mdaUiModelLocalizationSupport = pMdaUiModelLocalizationSupport;
		this.exportModelDocumentationLocalizationSupport = Messages.getLocalizationsupport();

		// Every template is compiled with ModelDocumentationTemplate as its base class; auto new
		// line and auto indent shape the layout of the generated HTML.
		final TemplateConfiguration config = new TemplateConfiguration();
		config.setBaseTemplateClass(ModelDocumentationTemplate.class);
		config.setAutoNewLine(true);
		config.setAutoIndent(true);
		markupTemplateEngine = new MarkupTemplateEngine(ModelDocumentationTemplate.class.getClassLoader(), config);
	}

	/**
	 * Writes the HTML entries in the order logical, applications, physical, then every mdl and
	 * image asset. With strict true, a template compilation or class lookup failure becomes an
	 * IllegalStateException. Otherwise the stack trace is printed and the entry is still closed,
	 * leaving an empty HTML file in the zip. Closing the zip stream at the end also closes
	 * pOutputStream.
	 */
	public void exportModelDocumentation(OutputStream pOutputStream, ExportModelDocumentationOptions pExportOptions, boolean strict) throws IOException {

		// Must be set before rendering, because generateFromTemplateString reads this field rather
		// than a parameter.
		this.mExportOptions = pExportOptions;

		final Locale currentLocale = pExportOptions.getLocale();

		try (ZipOutputStream zipOuputStream = new ZipOutputStream(pOutputStream)) {
			if (pExportOptions.isDocSetLogical()) {
				zipOuputStream.putNextEntry(new ZipEntry(LOGICAL_DOCUMENT_BASE_NAME + HTML_EXTENSION));
				try {
					final String htmlContent = generateLogicalDocumentation(currentLocale);
					// The whole page is rendered into a String first, then encoded with the
					// options' encoding and streamed into the open entry.
					try (InputStream htmlStream = new ByteArrayInputStream(htmlContent.getBytes(pExportOptions.getEncoding()))) {
						IOUtil.copyStreams(htmlStream, zipOuputStream);
					}
				} catch (CompilationFailedException | ClassNotFoundException e) {
					if (strict) {
						throw new IllegalStateException("Cannot generate the model documentation", e);
					} else {
						e.printStackTrace();
					}
				}
				// Runs after both success and non-strict failure, so each putNextEntry is matched
				// before the next one.
				zipOuputStream.closeEntry();
			}

			if (pExportOptions.isDocSetApplications()) {
				zipOuputStream.putNextEntry(new ZipEntry(APPLICATIONS_DOCUMENT_BASE_NAME + HTML_EXTENSION));
				try {
					final String htmlContent = generateApplicationsDocumentation(currentLocale);
					try (InputStream htmlStream = new ByteArrayInputStream(htmlContent.getBytes(pExportOptions.getEncoding()))) {
						IOUtil.copyStreams(htmlStream, zipOuputStream);
					}
				} catch (CompilationFailedException | ClassNotFoundException e) {
					if (strict) {
						throw new IllegalStateException("Cannot generate the model documentation", e);
					} else {
						e.printStackTrace();
					}
				}
				zipOuputStream.closeEntry();
			}

			if (pExportOptions.isDocSetPhysical()) {
				zipOuputStream.putNextEntry(new ZipEntry(PHYSICAL_DOCUMENT_BASE_NAME + HTML_EXTENSION));
				try {
					final String htmlContent = generatePhysicalDocumentation(currentLocale);
					try (InputStream htmlStream = new ByteArrayInputStream(htmlContent.getBytes(pExportOptions.getEncoding()))) {
						IOUtil.copyStreams(htmlStream, zipOuputStream);
					}
				} catch (CompilationFailedException | ClassNotFoundException e) {
					if (strict) {
						throw new IllegalStateException("Cannot generate the model documentation", e);
					} else {
						e.printStackTrace();
					}
				}
				zipOuputStream.closeEntry();
			}

			for (final String mdlFile : MDL_FILES) {
				zipOuputStream.putNextEntry(new ZipEntry(MDL_FOLDER + mdlFile));
				// The path has no leading slash, so it resolves relative to this class's package.
				try (InputStream mdlFileStream = getClass().getResourceAsStream(RES_FOLDER + MDL_FOLDER + mdlFile)) {
					IOUtil.copyStreams(mdlFileStream, zipOuputStream);
				}
				zipOuputStream.closeEntry();
			}

			for (final String imgFile : IMG_FILES) {
				zipOuputStream.putNextEntry(new ZipEntry(IMG_FOLDER + imgFile));
				try (InputStream imgFileStream = getClass().getResourceAsStream(RES_FOLDER + IMG_FOLDER + imgFile)) {
					IOUtil.copyStreams(imgFileStream, zipOuputStream);
				}
				zipOuputStream.closeEntry();
			}

		}
	}


	/**
	 * Renders the full zip into an in-memory buffer, then extracts every non-directory entry below
	 * pFolderName, creating parent folders as needed. An exception from the export propagates
	 * before anything is written to disk.
	 */
	public void exportModelDocumentationIntoFolder(String pFolderName, ExportModelDocumentationOptions pExportOptions, boolean strict) throws IOException {

		mExportOptions = pExportOptions;
		//copy zip file within a temporary memory output buffer
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
		    exportModelDocumentation(outputStream, pExportOptions, strict);
		} finally {
		    // Closing a ByteArrayOutputStream leaves its data intact, so toByteArray still works
		    // afterwards.
		    outputStream.close();
		}

		//then read back the temporary buffer and unzip the files into the destination folder
		File destFolder = new File(pFolderName);
		// mkdirs returns false when the folder already exists; its result is ignored, and a real
		// failure shows up later when a file cannot be opened.
		destFolder.mkdirs();
	    try (final ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
    		 final ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
	        // now iterate over all of the files and folders from the zip file
	        ZipEntry zipEntry;
	        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
	            if (!zipEntry.isDirectory()) {
	                // Entry names are the fixed names written by the export, e.g.
	                // images/CopyAction.gif, resolved under destFolder.
	                File destinationFile = new File(destFolder, zipEntry.getName());
	                if(destinationFile.getParentFile() != null) {
	                	destinationFile.getParentFile().mkdirs();
	                }
	                try (final FileOutputStream fileOutputStream = new FileOutputStream(destinationFile)) {
                    // Copies one byte at a time; read returns -1 at the end of the current entry,
                    // not at the end of the whole archive.
                    for (int c = zipInputStream.read(); c != -1; c = zipInputStream.read()) {
                        fileOutputStream.write(c);
                    }
	                // Finishes the current entry so that getNextEntry moves on to the next one.
	                zipInputStream.closeEntry();
	                }
	            }
	        }
	    }
	}


	/**
	 * Loads doc/res/LogicalModel.groovy as text through a class-relative loader, then renders it
	 * with the shared model variables.
	 */
	private String generateLogicalDocumentation(Locale pCurrentLocale) throws CompilationFailedException, ClassNotFoundException, IOException {
		final StringResourceLoader resourceLoader = new DefaultStringResourceLoader(new ClassBasedResourceLoader(ExportModelDocumentationService.class));
		final String documentationTemplateString = resourceLoader.getResourceAsString(RES_FOLDER + LOGICAL_DOCUMENT_BASE_NAME + TEMPLATE_EXTENSION);

		return generateFromTemplateString(pCurrentLocale, documentationTemplateString);
	}

	/**
	 * Builds two maps keyed by the same names: modelTypes gives the type checker each variable's
	 * class name and model supplies the value, so a key added to one must be added to the other.
	 * The names, including the spelling documentationExportlI18n, must match those the template
	 * files use. The template is compiled anew on every call and written into a StringWriter.
	 */
	private String generateFromTemplateString(Locale currentLocale, final String documentationTemplateString) throws ClassNotFoundException, IOException {


		Map<String, String> modelTypes = new HashMap<>();
		Map<String, Object> model = new HashMap<>();
		modelTypes.put("mdaModelI18n", LocalizationSupport.class.getName());
		model.put("mdaModelI18n", mdaModelLocalizationSupport);
		modelTypes.put("mdaUiModelI18n", LocalizationSupport.class.getName());
		model.put("mdaUiModelI18n", mdaUiModelLocalizationSupport);
		modelTypes.put("documentationExportlI18n", LocalizationSupport.class.getName());
		model.put("documentationExportlI18n", exportModelDocumentationLocalizationSupport);
		modelTypes.put("mdaModel", Model.class.getName());
		model.put("mdaModel", this.mdaModel);
		modelTypes.put("currentLocale", Locale.class.getName());
		model.put("currentLocale", currentLocale);
		modelTypes.put("exportOptions", ExportModelDocumentationOptions.class.getName());
		model.put("exportOptions", this.mExportOptions);
		modelTypes.put("physicalModel", IPhysicalModel.class.getName());
		model.put("physicalModel", this.physicalModel);
		modelTypes.put("logicalModel", IModel.class.getName());
		model.put("logicalModel", this.logicalModel);
		modelTypes.put("metadataRegistry", IBuiltInMetadataRegistry.class.getName());
		model.put("metadataRegistry", this.metadataRegistry);
		modelTypes.put("labelProvider", IModelLabelProvider.class.getName());
		model.put("labelProvider", this.labelProvider);

		// Because compilation is type-checked, a template that uses a member the declared types
		// lack fails here with CompilationFailedException.
		final Template documentationTemplate = markupTemplateEngine.createTypeCheckedModelTemplate(documentationTemplateString, modelTypes);

		final Writable writable = documentationTemplate.make(model);


		StringWriter output = new StringWriter();

		writable.writeTo(output);

		return output.toString();
	}

	/**
	 * Same flow as the logical variant, but loads Applications.groovy.
	 */
	private String generateApplicationsDocumentation(Locale pCurrentLocale) throws CompilationFailedException, ClassNotFoundException, IOException {
        final StringResourceLoader resourceLoader = new DefaultStringResourceLoader(new ClassBasedResourceLoader(ExportModelDocumentationService.class));
        final String documentationTemplateString = resourceLoader.getResourceAsString(RES_FOLDER + APPLICATIONS_DOCUMENT_BASE_NAME + TEMPLATE_EXTENSION);

        return generateFromTemplateString(pCurrentLocale, documentationTemplateString);
	}

	/**
	 * Same flow as the logical variant, but loads Physical.groovy.
	 */
	private String generatePhysicalDocumentation(Locale pCurrentLocale) throws CompilationFailedException, ClassNotFoundException, IOException {
        final StringResourceLoader resourceLoader = new DefaultStringResourceLoader(new ClassBasedResourceLoader(ExportModelDocumentationService.class));
        final String documentationTemplateString = resourceLoader.getResourceAsString(RES_FOLDER + PHYSICAL_DOCUMENT_BASE_NAME + TEMPLATE_EXTENSION);

        return generateFromTemplateString(pCurrentLocale, documentationTemplateString);
	}

	/**
	 * For example, model name Sales, branch 2 and edition 5 give Sales_2_5_documentation.zip.
	 */
	public String getExportFileName() {
		return getBaseFileName() + "_documentation.zip";
	}

	private String getBaseFileName() {
		return this.modelEditionId.modelName().nameString() +
				"_" + this.modelEditionId.branchNumber() +
				"_" + this.modelEditionId.editionNumber();
	}

}
