/*
 * Produces a zip of HTML documentation for one model edition, along with the stylesheet, script
 * and bootstrap resources those pages load. The constructor pulls the logical, physical and data
 * access models, the built-in metadata registry and the label provider from the runtime provider
 * once. exportModelDocumentation first sets the page names as instance state. It then renders each
 * enabled page by binding those objects into a Groovy template run by the interpreter, encodes the
 * result and writes it as a zip entry. exportModelDocumentationIntoFolder runs that export into
 * memory and unpacks the archive into a directory.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.platform.md.core.modeledition.impexp.doc.Messages;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Model Edition Documentation Exporter
 * 
 */
public class ExportModelDocumentationService {

	/**
	 * Each base name plus HTML_EXTENSION gives a page's entry name, for example
	 * "ExportLogicalModelDocumentation.html", and that name is also handed to every template.
	 */
	private static final String LOGICAL_DOCUMENT_BASE_NAME = "ExportLogicalModelDocumentation";
	
	private static final String APPLICATIONS_DOCUMENT_BASE_NAME = "ExportApplicationsDocumentation";
	 
	private static final String PHYSICAL_DOCUMENT_BASE_NAME = "ExportPhysicalDocumentation";
	
	private static final String HTML_EXTENSION = ".html";

	/**
	 * Resource paths are RES_FOLDER plus a name, but entries are stored under the name alone, so
	 * "doc/res/main.css" becomes the top-level entry "main.css".
	 */
	private static final String RES_FOLDER = "doc/res/";
	private static final String CSS_FILE = "main.css";
	private static final String JS_FILE = "main.js";
	
	private static final String BOOTSTRAP_FOLDER = "bootstrap/";
	
	private static final String BOOTSTRAP_CSS = "bootstrap/css/";
	private static final String BOOTSTRAP_JS = "bootstrap/js/";
	private static final String BOOTSTRAP_IMG = "bootstrap/img/";
	
		
	/**
	 * Each path is used both as the lookup under RES_FOLDER and as the entry name, so the archive
	 * keeps the bootstrap/css, bootstrap/js and bootstrap/img subfolders.
	 */
	private static final String BOOTSTRAP_CSS_FILE1 = BOOTSTRAP_CSS+"bootstrap.css";
	private static final String BOOTSTRAP_CSS_FILE2 = BOOTSTRAP_CSS+"bootstrap-responsive.css";
	private static final String BOOTSTRAP_JS_FILE1 = BOOTSTRAP_JS+"bootstrap.js";
	private static final String BOOTSTRAP_JS_FILE2 = BOOTSTRAP_JS+"jquery.js";
	private static final String BOOTSTRAP_IMG_FILE1 = BOOTSTRAP_IMG+"glyphicons-halflings.png";
	private static final String BOOTSTRAP_IMG_FILE2 = BOOTSTRAP_IMG+"glyphicons-halflings-white.png";
	
	
	private ModelEdition mModelEdition;
	private IExtendedRuntimeModelsProvider mRuntimeProvider;
	private IModel mLogicalModel;
	private IPhysicalModel mPhysicalModel;
	private IDataAccessModel mDataAccessModel;
	private IModelLabelProvider mLabelProvider;
	private LocalizationSupport mModelLocalizationSupport;
	private IBuiltInMetadataRegistry mMetadataRegistry;

	/**
	 * The logical page name is always set. The applications and physical names stay null until
	 * exportModelDocumentation enables their sets. A later call with a set disabled resets its
	 * name to null.
	 */
	private String mLogicalDocFileName = LOGICAL_DOCUMENT_BASE_NAME+HTML_EXTENSION;
	private String mApplicationsDocFileName = null;
	private String mPhysicalDocFileName = null;

	/**
	 * Renders the three page templates; it is used by every generate method with a fresh binding
	 * map.
	 */
	private ThreadSafeInterpreter mInterpreter;

	
	
	/**
	 * Export Service for the passed Model Edition.
	 * 
	 * @param pModelEditionToDocument The model edition to document.
	 * @param pRuntimeModelProvider initialized Runtime models provider
	 * @param pModelLocalizationSupport the Localization support of the passed model.
	 * @param pInterpreter a thread safe groovy interpreter.
	 */
	public ExportModelDocumentationService(ModelEdition pModelEditionToDocument, IExtendedRuntimeModelsProvider pRuntimeModelProvider, LocalizationSupport pModelLocalizationSupport, ThreadSafeInterpreter pInterpreter) {
		super();
		this.mModelEdition = pModelEditionToDocument;
		this.mRuntimeProvider = pRuntimeModelProvider;
		// Reads all models from the provider at construction time; the logical model must be
		// non-null because its label provider is fetched right after.
		this.mLogicalModel = mRuntimeProvider.getLogicalModel();
		this.mPhysicalModel = mRuntimeProvider.getPhysicalModel();
		this.mMetadataRegistry = mRuntimeProvider.getBuiltInMetadataRegistry();
		
		this.mLabelProvider = mLogicalModel.getLabelProvider();
		this.mModelLocalizationSupport = pModelLocalizationSupport;
		this.mDataAccessModel = mRuntimeProvider.getDataAccessModel();
		this.mInterpreter = pInterpreter;
	}

	
	/**
	 * Exports the model edition Documentation in Zip Format 
	 * 
	 * @param pOutputStream the target of the Zip stream.
	 * @param pExportOptions the Exports options
	 * @throws IOException if an error occurs during the export.
	 */
	public void exportModelDocumentation(OutputStream pOutputStream, ExportModelDocumentationOptions pExportOptions) throws IOException	{
		// The same locale is bound into whichever templates this call renders.
		final Locale selectedLocale = pExportOptions.getLocale();
		
		// Builds document file names
		if (pExportOptions.isDocSetApplications()) {
			this.mApplicationsDocFileName = APPLICATIONS_DOCUMENT_BASE_NAME+HTML_EXTENSION;
		} else {
			this.mApplicationsDocFileName = null;
		}
		if (pExportOptions.isDocSetPhysical()) {
			this.mPhysicalDocFileName = PHYSICAL_DOCUMENT_BASE_NAME+HTML_EXTENSION;
		} else {
			this.mPhysicalDocFileName = null;
		}
		
		
		// Closing this stream in the finally block finishes the archive and also closes the
		// caller's pOutputStream.
		ZipOutputStream zipOuputStream = new ZipOutputStream(pOutputStream);
		try {
			
			// Logical documentation
			if (pExportOptions.isDocSetLogical()) {
				zipOuputStream.putNextEntry(new ZipEntry(this.mLogicalDocFileName));
				String htmlContent = this.generateLogicalDocSetHtml(selectedLocale);
				// The encoding name comes from the options. An unknown name throws
				// UnsupportedEncodingException, an IOException, after the entry has been opened.
				InputStream htmlStream = new ByteArrayInputStream(htmlContent.getBytes(pExportOptions.getEncoding()));
				try{
					IOUtil.copyStreams(htmlStream, zipOuputStream);
				}
				finally{
					htmlStream.close();
				}
				// Finishes this page's entry so the next putNextEntry starts a separate file.
				zipOuputStream.closeEntry();
			}
			
			// These blocks match the logical one and run in a fixed order of logical,
			// applications, physical. With all three sets enabled the archive starts with three
			// HTML entries.
			if (pExportOptions.isDocSetApplications()) {
				zipOuputStream.putNextEntry(new ZipEntry(this.mApplicationsDocFileName));
				String htmlContent = this.generateApplicationsDocSetHtml(selectedLocale);
				InputStream htmlStream = new ByteArrayInputStream(htmlContent.getBytes(pExportOptions.getEncoding()));
				try{
					IOUtil.copyStreams(htmlStream, zipOuputStream);
				}
				finally{
					htmlStream.close();
				}
				zipOuputStream.closeEntry();				
			}
			
			if (pExportOptions.isDocSetPhysical()) {
				zipOuputStream.putNextEntry(new ZipEntry(this.mPhysicalDocFileName));
				String htmlContent = this.generatePhysicalDocSetHtml(selectedLocale);
				InputStream htmlStream = new ByteArrayInputStream(htmlContent.getBytes(pExportOptions.getEncoding()));
				try{
					IOUtil.copyStreams(htmlStream, zipOuputStream);
				}
				finally{
					htmlStream.close();
				}
				zipOuputStream.closeEntry();				
			}

			// Stylesheet
			zipOuputStream.putNextEntry(new ZipEntry(CSS_FILE));
			// The path is resolved relative to this class's package. For example, doc/res/main.css
			// is looked up under com/drarara/platform/md/core/modeledition/impexp/.
			InputStream cssStream = getClass().getResourceAsStream(RES_FOLDER + CSS_FILE);
			try{
				IOUtil.copyStreams(cssStream, zipOuputStream);
			}
			finally{
				cssStream.close();
			}
			zipOuputStream.closeEntry();	
			
			
			// JavaScript
			zipOuputStream.putNextEntry(new ZipEntry(JS_FILE));
			InputStream jsStream = getClass().getResourceAsStream(RES_FOLDER + JS_FILE);
			try{
				IOUtil.copyStreams(jsStream, zipOuputStream);
			}
			finally{
				jsStream.close();
			}


			
			//bootstrap
			copyBootstrapFiles(zipOuputStream);
			
			
		}
		finally{
			zipOuputStream.close();
		}
	}
	
	
	/**
	 * Writes six resource entries in a fixed order, CSS, JS, then images. Each putNextEntry ends
	 * the entry before it, and the last one is finished when the caller closes the zip stream.
	 */
	private void copyBootstrapFiles(ZipOutputStream pZipOuputStream) throws IOException{
		
		
		// Stylesheet 1
		pZipOuputStream.putNextEntry(new ZipEntry(BOOTSTRAP_CSS_FILE1));
		InputStream bs_css1Stream = getClass().getResourceAsStream(RES_FOLDER + BOOTSTRAP_CSS_FILE1);
		try{
			IOUtil.copyStreams(bs_css1Stream, pZipOuputStream);
		}
		finally{
			bs_css1Stream.close();
		}
		
		
		// Stylesheet 2
		pZipOuputStream.putNextEntry(new ZipEntry(BOOTSTRAP_CSS_FILE2));
		InputStream bs_css2Stream = getClass().getResourceAsStream(RES_FOLDER + BOOTSTRAP_CSS_FILE2);
		try{
			IOUtil.copyStreams(bs_css2Stream, pZipOuputStream);
		}
		finally{
			bs_css2Stream.close();
		}
		
		// JavaScript 1
		pZipOuputStream.putNextEntry(new ZipEntry(BOOTSTRAP_JS_FILE1));
		InputStream bs_js1Stream = getClass().getResourceAsStream(RES_FOLDER + BOOTSTRAP_JS_FILE1);
		try{
			IOUtil.copyStreams(bs_js1Stream, pZipOuputStream);
		}
		finally{
			bs_js1Stream.close();
		}
		
		// JavaScript 2
		pZipOuputStream.putNextEntry(new ZipEntry(BOOTSTRAP_JS_FILE2));
		InputStream bs_js2Stream = getClass().getResourceAsStream(RES_FOLDER + BOOTSTRAP_JS_FILE2);
		try{
			IOUtil.copyStreams(bs_js2Stream, pZipOuputStream);
		}
		finally{
			bs_js2Stream.close();
		}
		
		// IMG
		pZipOuputStream.putNextEntry(new ZipEntry(BOOTSTRAP_IMG_FILE1));
		InputStream bs_img1Stream = getClass().getResourceAsStream(RES_FOLDER + BOOTSTRAP_IMG_FILE1);
		try{
			IOUtil.copyStreams(bs_img1Stream, pZipOuputStream);
		}
		finally{
			bs_img1Stream.close();
		}
		
		// IMG
		pZipOuputStream.putNextEntry(new ZipEntry(BOOTSTRAP_IMG_FILE2));
		InputStream bs_img2Stream = getClass().getResourceAsStream(RES_FOLDER + BOOTSTRAP_IMG_FILE2);
		try{
			IOUtil.copyStreams(bs_img2Stream, pZipOuputStream);
		}
		finally{
			bs_img2Stream.close();
		}
	}

	
	/**
	 * The whole archive is built in memory as a byte array before anything is written to disk.
	 * Memory use therefore grows with the size of the documentation plus resources.
	 */
	public void exportModelDocumentationIntoFolder(String folderName, ExportModelDocumentationOptions pExportOptions) throws IOException	{
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try{
			exportModelDocumentation(outputStream, pExportOptions);
		}
		finally{
			outputStream.close();
		}
		
		File destFolder = new File(folderName);
		// Creates the destination folder and any missing parents; an existing folder is left as it
		// is.
		destFolder.mkdirs();

		ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		try{
			ZipEntry entry;
			// Only file entries are written. The parent folders for a nested name are created on
			// demand, so "bootstrap/img/glyphicons-halflings.png" creates destFolder/bootstrap/img
			// first.
			while ((entry = zipInputStream.getNextEntry()) != null){
			    if (!entry.isDirectory()) {
			      File destinationFile = new File(destFolder, entry.getName());
			      if(destinationFile.getParentFile() != null) {
			    	  destinationFile.getParentFile().mkdirs();
			      }			      
			      try (FileOutputStream fileOutputStream = new FileOutputStream(destinationFile)) {
				  // ZipInputStream.read returns -1 at the end of the current entry, not of the
				  // archive, so this loop copies exactly one entry.
				  int c = zipInputStream.read();			  
				  // Loop to read the zipfile byte wise and write to the file output stream.
				  while (c != -1) {
				  	fileOutputStream.write(c);
				  	c = zipInputStream.read();
				  }
				  // Close the entry.
				  zipInputStream.closeEntry();
			      }
			    }
			}
		}
		finally{
			// Closing the zip stream also closes the underlying in-memory input stream.
			zipInputStream.close();
		}
	}
	
	
	
	/**
	 * Generates the logical doc content
	 */
	private String generateLogicalDocSetHtml(Locale selectedLocale) {
		// Sets the binding variables available in the template
		final Map<String, Object> bindings = new HashMap<String, Object>();
		// The map keys are the variable names the template sees. The logical page gets the locale,
		// the logical model, the model's localization support, the label provider and the
		// documentation messages.
		bindings.put("locale", selectedLocale);
		bindings.put("logicalModel", this.mLogicalModel);
		bindings.put("modelI18n", this.mModelLocalizationSupport);
		bindings.put("labelProvider", this.mLabelProvider);
		bindings.put("logicalDocI18n", Messages.getLocalizationsupport());
		
		// Passes all three page names, so the rendered HTML can refer to the other pages; disabled
		// sets arrive as null.
		bindings.put("logicalDocFileName", this.mLogicalDocFileName);
		bindings.put("applicationsDocFileName", this.mApplicationsDocFileName);
		bindings.put("physicalDocFileName", this.mPhysicalDocFileName);
		
		// The template text is loaded from the classpath on every call, and the interpreter's
		// returned string is the finished HTML.
		return mInterpreter.interpret(IOUtil.getResourceAsString(this.getClass(), RES_FOLDER+"logicaldocumentation.html.tpl"), bindings);
	}
	
	
	/**
	 * Generates the Applications doc content
	 */
	private String generateApplicationsDocSetHtml(Locale selectedLocale) {
		// Sets the binding variables available in the template
		final Map<String, Object> bindings = new HashMap<String, Object>();
		bindings.put("locale", selectedLocale);
		bindings.put("logicalModel", this.mLogicalModel);
		// On top of the logical page's bindings, the applications page also receives the data
		// access model.
		bindings.put("dataAccessModel", this.mDataAccessModel);
		bindings.put("modelI18n", this.mModelLocalizationSupport);
		bindings.put("labelProvider", this.mLabelProvider);
		bindings.put("logicalDocI18n", Messages.getLocalizationsupport());

		bindings.put("logicalDocFileName", this.mLogicalDocFileName);
		bindings.put("applicationsDocFileName", this.mApplicationsDocFileName);
		bindings.put("physicalDocFileName", this.mPhysicalDocFileName);
		
		return mInterpreter.interpret(IOUtil.getResourceAsString(this.getClass(), RES_FOLDER+"applicationsdocumentation.html.tpl"), bindings);
	}
	
	

	
	
	
	
	
	/**
	 * Generates the physical doc content
	 */
	private String generatePhysicalDocSetHtml(Locale selectedLocale) {
		// Sets the binding variables available in the template
		final Map<String, Object> bindings = new HashMap<String, Object>();
		bindings.put("locale", selectedLocale);
		bindings.put("logicalModel", this.mLogicalModel);
		// The physical page additionally receives the physical model and the built-in metadata
		// registry.
		bindings.put("physicalModel", this.mPhysicalModel);
		bindings.put("modelI18n", this.mModelLocalizationSupport);
		bindings.put("labelProvider", this.mLabelProvider);
		bindings.put("metadataRegistry", this.mMetadataRegistry);
		bindings.put("logicalDocI18n", Messages.getLocalizationsupport());
		
		bindings.put("logicalDocFileName", this.mLogicalDocFileName);
		bindings.put("applicationsDocFileName", this.mApplicationsDocFileName);
		bindings.put("physicalDocFileName", this.mPhysicalDocFileName);
		
		return mInterpreter.interpret(IOUtil.getResourceAsString(this.getClass(), RES_FOLDER+"physicaldocumentation.html.tpl"), bindings);
	}
	

	/**
	 * @return the default name for the file to export.
	 */
	public String getExportFileName() {
		// Builds the name from model name, branch and edition, for example model "Sales", branch
		// 2, edition 5 gives "Sales_2_5_documentation.zip".
		return getBaseFileName()+"_documentation.zip";
	}

	
	private String getBaseFileName(){
		return this.mModelEdition.getModelName()+"_"+this.mModelEdition.getBranchID()+"_"+this.mModelEdition.getEditionID();
	}
	
}
