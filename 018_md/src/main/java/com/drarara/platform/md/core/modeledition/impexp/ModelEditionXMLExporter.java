/*
 * Writes a single model edition as XML in the layout that parseModelEditionImportSource reads. The
 * output is a metaDataExport root with an empty exportInfo header. The header carries the model
 * UUID, branch and edition IDs and the platform version. The repository tree under the edition's
 * root model follows, then the model objects from the model work unit. The caller owns both work
 * units and must keep them open until export returns.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.xml.ObjXMLWriter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;

import java.io.OutputStream;
import java.util.UUID;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ModelEditionXMLExporter {
	private IWorkUnit mModelWorkUnit;
	private XMLOutputFactory mFactory;
	private ModelEdition mExportedModelEdition;
	private IMDADomainMetadata mRepositoryMetadata;

	private IWorkUnit mRepositoryWorkUnit;
	private IMDADomainMetadata mModelMetadata;
	private Version mPlatformVersion;

	ModelEditionXMLExporter(IWorkUnit pRepositoryWorkUnit, ModelEdition pExportedModelEdition, IWorkUnit pModelWorkUnit,
			Version pPlatformVersion) {
		mRepositoryMetadata = pRepositoryWorkUnit.getMetadataProvider();
		mRepositoryWorkUnit = pRepositoryWorkUnit;
		mExportedModelEdition = pExportedModelEdition;
		mModelMetadata = pModelWorkUnit.getMetadataProvider();
		mModelWorkUnit = pModelWorkUnit;
		mPlatformVersion = pPlatformVersion;
	}

	/**
	 * The factory is created on first use and then reused.
	 */
	private XMLOutputFactory getFactory() {
		if (mFactory == null) {
			mFactory = XMLOutputFactory.newInstance();
		}
		return mFactory;
	}

	/**
	 * Defaults to UTF-8.
	 */
	public void export(OutputStream pOutputStream) {
		export(pOutputStream, "UTF-8");
	}

	public void export(OutputStream pOutputStream, String pEncoding) {
		try {
			XMLStreamWriter writer = getFactory().createXMLStreamWriter(pOutputStream, pEncoding);
			export(writer, pEncoding);
		} catch (XMLStreamException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The same encoding is used for the writer and the XML declaration, so the declared encoding
	 * matches the bytes.
	 */
	private void export(XMLStreamWriter pWriter, String pEncoding) throws XMLStreamException {

		pWriter.writeStartDocument(pEncoding, "1.0");
		pWriter.writeStartElement("metaDataExport");
		// Attributes written right after writeEmptyElement attach to exportInfo. They must come
		// before any other element is written.
		pWriter.writeEmptyElement("exportInfo");
		pWriter.writeAttribute("modelUUID", getModelUUID().toString());
		pWriter.writeAttribute("branchId", XMLConversionUtils.convertToXSDLong(getExportedBranchID()));
		pWriter.writeAttribute("editionId", XMLConversionUtils.convertToXSDLong(getExportedEditionID()));
		pWriter.writeAttribute("platformVersion", mPlatformVersion.toString());

		// Exports the whole root model tree, which holds every branch and edition, but leaves out
		// children of ModelEditionI18n.
		ObjXMLWriter modelEditionObjXMLWriter = new ObjXMLWriter(mRepositoryWorkUnit.getObjMgr(),
				mRepositoryMetadata.getMetaModel()) {
			@Override
			protected boolean exportChildren(RefDef pOwnedRef) {
				if (pOwnedRef.getFromClass().equals(ModelEditionI18n.class)) {
					return false;
				}
				return true;
			}
		};
		modelEditionObjXMLWriter.export(pWriter,
				mExportedModelEdition.getModelBranch().getRootModel());

		ObjXMLWriter modelObjXMLWriter = new ObjXMLWriter(mModelWorkUnit.getObjMgr(),
				mModelMetadata.getMetaModel());

		// The model objects come after the repository section, matching the read order used by the
		// parser.
		modelObjXMLWriter.export(pWriter,
				ModelRealm.getModel(mModelWorkUnit, mExportedModelEdition.getModelUUID()));

		pWriter.writeEndElement();
		pWriter.writeEndDocument();
		pWriter.flush();
		// Per StAX, closing the XMLStreamWriter leaves the caller's OutputStream open.
		pWriter.close();
	}

	private long getExportedEditionID() {
		return mExportedModelEdition.getEditionID();
	}

	private long getExportedBranchID() {
		return mExportedModelEdition.getBranchID();
	}

	private UUID getModelUUID() {
		return mExportedModelEdition.getModelUUID();
	}
}
