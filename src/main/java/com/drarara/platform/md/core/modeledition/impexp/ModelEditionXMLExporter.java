/*
 * Writes one model edition to a stream as a single XML document, in a fixed order. It first writes
 * an exportInfo element carrying the model UUID, branch and edition IDs and both versions. It then
 * writes the root model object graph from the repository work unit, then the edition's model
 * objects from the model work unit, then the serialized next-gen model as text. The public
 * OutputStream methods create a writer from a factory that is cached per instance and hand it to
 * the private method. Any XMLStreamException is rethrown unchecked.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.BRANCH_ID;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.EDITION_ID;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.EXPORT_INFO;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.META_DATA_EXPORT;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.MODEL_UUID;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.NG_MODEL;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.PLATFORM_VERSION;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.REPOSITORY_VERSION;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.xml.ObjXMLWriter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.metamodel.domain.Model;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;

import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ModelEditionXMLExporter {

	/**
	 * Work unit that contains the exported model
	 */
	private final IWorkUnit modelWorkUnit;

	/**
	 * The model edition to export
	 */
	private final ModelEdition exportedModelEdition;

	/**
	 * The model repository metadata
	 */
	private final IMDADomainMetadata repositoryMetadata;

	/**
	 * Work unit on the model repository
	 */
	private final IWorkUnit repositoryWorkUnit;

	/**
	 * The domain metadata of the exported model
	 */
	private final IMDADomainMetadata modelMetadata;

	/**
	 * The version of the MDM instance exporting this model
	 */
	private final Version platformVersion;

	/**
	 * Written as the repositoryVersion attribute; when present, the importer requires it to equal
	 * its own repository version exactly.
	 */
	private final Version repoVersion;

	/**
	 * Used only to load the next-gen model by model name, branch ID and edition ID; rejected at
	 * construction if null.
	 */
	private final NextGenModelAccessService nextGenModelAccessService;
	/**
	 * Turns the next-gen model into a string that is written as the NGModel element's character
	 * data.
	 */
	private final ModelObjectSerializer modelObjectSerializer = new ModelObjectSerializer();

	/**
	 * Constructor for ModelEditionXMLExporter.
	 */
	ModelEditionXMLExporter(final IWorkUnit repositoryWorkUnit, final ModelEdition pExportedModelEdition, final IWorkUnit pModelWorkUnit,
			final Version pPlatformVersion, Version pRepoVersion, NextGenModelAccessService nextGenModelAccessService) {
		// Metadata is read from each work unit once, here, so a null work unit fails with a
		// NullPointerException at construction rather than at export.
		this.repositoryMetadata = repositoryWorkUnit.getMetadataProvider();
		this.repositoryWorkUnit = repositoryWorkUnit;
		this.exportedModelEdition = pExportedModelEdition;
		this.modelMetadata = pModelWorkUnit.getMetadataProvider();
		this.modelWorkUnit = pModelWorkUnit;
		this.platformVersion = pPlatformVersion;
		this.repoVersion = pRepoVersion;
		// Only the service is null-checked eagerly; the versions are first dereferenced by
		// toString during export, so a null version fails there instead.
		this.nextGenModelAccessService = Objects.requireNonNull(nextGenModelAccessService);
	}

	/**
	 * Created on first use by getFactory and reused for later exports by the same instance.
	 */
	private XMLOutputFactory mFactory;

	private XMLOutputFactory getFactory() {
		if (mFactory == null) {
			mFactory = XMLOutputFactory.newInstance();
		}
		return mFactory;
	}

	public void exportModelEdition(final OutputStream outputStream) {
		// The same encoding string goes to both the stream writer and the XML declaration, so the
		// bytes and the declared encoding agree.
		this.exportModelEdition(outputStream, "UTF-8");
	}

	public void exportModelEdition(final OutputStream outputStream, final String encoding) {

		try {
			XMLStreamWriter writer = getFactory().createXMLStreamWriter(outputStream, encoding);
			this.exportModelEdition(writer, encoding);
		} catch (XMLStreamException ex) {
			// Failures while creating or writing are rethrown unchecked; by then part of the
			// document may already be on the stream.
			throw new RuntimeException(ex);
		}
	}

	private void exportModelEdition(XMLStreamWriter writer, final String encoding) throws XMLStreamException {
		// The importer consumes sections in exactly this order: exportInfo, repository objects,
		// model objects, then NGModel. Reordering these writes breaks import.
		writer.writeStartDocument(encoding, "1.0");
		writer.writeStartElement(META_DATA_EXPORT);
		// Attributes written next attach to this just-opened empty element, so they must come
		// before any other write.
		writer.writeEmptyElement(EXPORT_INFO);
		writer.writeAttribute(MODEL_UUID, getModelUUID().toString());
		// IDs are written in XSD long form so that the importer's convertFromXSDLong reads them
		// back to the same values.
		writer.writeAttribute(BRANCH_ID, XMLConversionUtils.convertToXSDLong(getExportedBranchID()));
		writer.writeAttribute(EDITION_ID, XMLConversionUtils.convertToXSDLong(getExportedEditionID()));
		writer.writeAttribute(PLATFORM_VERSION, platformVersion.toString());
		writer.writeAttribute(REPOSITORY_VERSION, repoVersion.toString());

		// Owned references whose from-class is ModelEditionI18n have their children skipped; every
		// other owned reference is followed as usual.
		final ObjXMLWriter modelEditionObjXMLWriter = new ObjXMLWriter(repositoryWorkUnit.getObjMgr(),
				repositoryMetadata.getMetaModel()) {
			@Override
			protected boolean exportChildren(final RefDef pOwnedRef) {
				return !pOwnedRef.getFromClass().equals(ModelEditionI18n.class);
			}
		};
		// Export starts from the root model of the edition's branch, not from the edition itself;
		// the importer later finds the edition inside this graph by branch and edition ID.
		modelEditionObjXMLWriter.export(writer, exportedModelEdition.getModelBranch().getRootModel());

		final ObjXMLWriter modelObjXMLWriter = new ObjXMLWriter(modelWorkUnit.getObjMgr(), modelMetadata.getMetaModel());
		// The second section comes from the model work unit with the model's own metamodel, looked
		// up by the edition's model UUID.
		modelObjXMLWriter.export(writer, ModelRealm.getModel(modelWorkUnit, exportedModelEdition.getModelUUID()));

		exportNextGenModelObjects(writer);

		// Closes metaDataExport. Per StAX, closing the writer does not close the underlying
		// stream, so the caller still owns outputStream.
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.flush();
		writer.close();
	}

	private void exportNextGenModelObjects(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement(NG_MODEL);
		final Model nextGenModel = nextGenModelAccessService.getModel(exportedModelEdition.getModelName(), exportedModelEdition.getBranchID(), exportedModelEdition.getEditionID());
		// writeCharacters escapes markup characters, so the importer's getElementText returns the
		// serialized text unchanged.
		writer.writeCharacters(modelObjectSerializer.serialize(nextGenModel));
		writer.writeEndElement();
	}

	private long getExportedEditionID() {
		return exportedModelEdition.getEditionID();
	}

	private long getExportedBranchID() {
		return exportedModelEdition.getBranchID();
	}

	private UUID getModelUUID() {
		return exportedModelEdition.getModelUUID();
	}

}
