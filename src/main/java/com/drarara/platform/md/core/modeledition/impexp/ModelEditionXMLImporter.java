/*
 * Reads a document in the exporter's layout back into memory and returns the pieces as a
 * ParsedModelEditionImport. It reads exportInfo and checks version compatibility before reading
 * the body. The repository objects are loaded into a fresh in-memory ObjMgr, from which the
 * exported edition is resolved by root model UUID, branch ID and edition ID. The model objects and
 * the next-gen model follow. The event reader is consumed strictly front to back, so every step
 * depends on the previous one leaving it at the right position. XML errors surface as
 * RuntimeException and version mismatches as ModelEditionVersionMismatchException.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import static com.drarara.commons.util.xml.EventFilters.startElement;
import static com.drarara.commons.util.xml.XMLUtils.assertEndElement;
import static com.drarara.commons.util.xml.XMLUtils.nextEvent;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.BRANCH_ID;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.EDITION_ID;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.EXPORT_INFO;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.META_DATA_EXPORT;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.MODEL_UUID;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.PLATFORM_VERSION;
import static com.drarara.platform.md.core.modeledition.impexp.XMLNames.REPOSITORY_VERSION;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.xml.ObjXMLReader;
import com.drarara.commons.mda.objmgr.xml.XMLDataProvider;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.commons.util.xml.EventFilters;
import com.drarara.commons.util.xml.XMLUtils;
import com.drarara.mdm.metamodel.domain.Model;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.io.InputStream;
import java.util.Objects;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class ModelEditionXMLImporter {

	/**
	 * Describes the repository section; used both to parse it and to build the ObjMgr over it.
	 */
	private final MetaModel repositoryDomainMetaModel;

	/**
	 * The domain metadata of the imported model
	 */
	private final MetaModel modelDomainMetaModel;

	/**
	 * Compared with the file's platform version via equalsUpToMinor, but only when the file
	 * carries no repositoryVersion.
	 */
	private final Version platformVersion;

	/**
	 * Must equal the file's repositoryVersion exactly whenever that attribute is present.
	 */
	private final Version repoVersion;

	private final ModelObjectSerializer modelObjectSerializer = new ModelObjectSerializer();

	public ModelEditionXMLImporter(MetaModel repositoryDomainMetaModel, MetaModel modelDomainMetaModel,
			Version platformVersion, Version repoVersion) {
		this.repositoryDomainMetaModel = Objects.requireNonNull(repositoryDomainMetaModel);
		this.modelDomainMetaModel = Objects.requireNonNull(modelDomainMetaModel);
		this.platformVersion = Objects.requireNonNull(platformVersion);
		this.repoVersion = Objects.requireNonNull(repoVersion);
	}

	public ParsedModelEditionImport importModelEdition(final InputStream inputStream) {
		// A new factory is made per call, with DTD support and external entities switched off, so
		// the document cannot pull in outside content.
		final XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(javax.xml.stream.XMLInputFactory.SUPPORT_DTD, Boolean.valueOf(false));
		factory.setProperty(javax.xml.stream.XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.valueOf(false));

		try {
			XMLEventReader reader = XMLUtils.createXMLEventReaderAssertDeclaredEncoding(factory, inputStream);

			// Advances the reader to the exportInfo start element, passing over the metaDataExport
			// start.
			final StartElement exportInfoElement = (StartElement) XMLUtils.nextEvent(reader,
					EventFilters.startElement(EXPORT_INFO), false);

			// compatibility with exports that carry no platformVersion
			final Attribute productVersionAttr = exportInfoElement.getAttributeByName(new QName(PLATFORM_VERSION));
			final Version productVersion;
			if (productVersionAttr != null) {
				// For example, a file with no platformVersion and no repositoryVersion is treated
				// as 2.1.0 and is accepted only if this.platformVersion equalsUpToMinor 2.1.0.
				productVersion = Version.parseVersion(getAttributeValue(exportInfoElement, PLATFORM_VERSION));
			} else {
				// if file have not this information then it's 2.1.0 by default
				productVersion = Version.parseVersion("2.1.0");
			}

			final Attribute repoVersionAttr = exportInfoElement.getAttributeByName(new QName(REPOSITORY_VERSION));
			// A null result means the file has no repositoryVersion, which switches the check
			// below to the platform version.
			final Version rVersion = repoVersionAttr == null ? null :
					Version.parseVersion(getAttributeValue(exportInfoElement, REPOSITORY_VERSION));

			// Runs before any IDs or body content are parsed, so an incompatible file is rejected
			// early.
			assertImportableVersion(productVersion, rVersion);

			// A missing attribute raises XMLStreamException and is wrapped below; a malformed UUID
			// raises IllegalArgumentException from UUID.fromString, which is not wrapped.
			final UUID rootModelUUID = UUID.fromString(getAttributeValue(exportInfoElement, MODEL_UUID));
			final long exportedBranchID = XMLConversionUtils
					.convertFromXSDLong(getAttributeValue(exportInfoElement, BRANCH_ID));
			final long exportedEditionID = XMLConversionUtils
					.convertFromXSDLong(getAttributeValue(exportInfoElement, EDITION_ID));

			// exportInfo is written as an empty element, which the reader reports as a start
			// followed directly by an end.
			assertEndElement(reader.nextTag(), EXPORT_INFO);

			final XMLDataProvider modelEditionXMLDataProvider = new XMLDataProvider(
					repositoryDomainMetaModel);
			// Consumes the repository object section, leaving the reader at the start of the model
			// object section.
			modelEditionXMLDataProvider.importFromXml(reader);

			final ObjMgr modelEditionXMLObjMgr = new ObjMgr(repositoryDomainMetaModel,
					modelEditionXMLDataProvider, true, RepositoryRealm.REALM_ID);

			// The root model and the edition within it are both resolved from exportInfo values,
			// so those values must match objects inside the repository section.
			final RootModel rootModel = modelEditionXMLObjMgr.getObjectByID(RootModel.class,
					repositoryDomainMetaModel.buildSimpleIDValue(RootModel.class, rootModelUUID));
			final ModelEdition exportedModelEdition = rootModel.getModelEdition(exportedBranchID, exportedEditionID);

			final ObjXMLReader modelObjXMLReader = new ObjXMLReader(modelDomainMetaModel);
			// Reads the model object section; its ObjInst list is returned as-is.
			modelObjXMLReader.readFromXml(reader);
			final String nextGenModelDefinition = readNextGenModelDefinition(reader);
			final Model nextGenModel = modelObjectSerializer.deserializeModel(nextGenModelDefinition);
			// Anything after NGModel other than the closing metaDataExport tag makes this
			// assertion fail.
			assertEndElement(reader.nextTag(), META_DATA_EXPORT);

			// Closing the event reader does not close the underlying input source, so the caller
			// still owns inputStream.
			reader.close();
			return new ParsedModelEditionImport(modelEditionXMLObjMgr, exportedModelEdition,
					modelObjXMLReader.getObjInstList(), nextGenModel);
		} catch (XMLStreamException e) {
			// Invalid xml
			throw new RuntimeException("Parsing import exception", e);
		}
	}

	private String readNextGenModelDefinition(XMLEventReader reader) throws XMLStreamException {
		// Skips to the NGModel start element; its text content is the whole serialized next-gen
		// model.
		nextEvent(reader, startElement(XMLNames.NG_MODEL), false);
		return XMLUtils.getElementText(reader);
	}

	private String getAttributeValue(StartElement pStartElement, String pAttrLocaleName) throws XMLStreamException {
		// A missing attribute becomes an XMLStreamException naming both the attribute and the
		// element, so it is wrapped as a parsing failure.
		final Attribute attr = pStartElement.getAttributeByName(new QName(pAttrLocaleName));
		if (attr == null) {
			throw new XMLStreamException("Missing attribute " + pAttrLocaleName + " on " + pStartElement);
		}
		return attr.getValue();
	}

	private void assertImportableVersion(final Version filePlatformVersion, final Version fileRepositoryVersion) {

		// repositoryVersion, when present, decides alone and the platform version is ignored.
		// Otherwise the platform version must pass equalsUpToMinor.
		if (fileRepositoryVersion != null) {
			if (!fileRepositoryVersion.equals(repoVersion)) {
				throw new ModelEditionVersionMismatchException(fileRepositoryVersion, repoVersion,
						"Cannot import from other version: Expected Version=" + repoVersion + ", File RepositoryVersion:"
								+ fileRepositoryVersion);
			}
		} else if (!this.platformVersion.equalsUpToMinor(filePlatformVersion)) {
			throw new ModelEditionVersionMismatchException(filePlatformVersion, this.platformVersion,
					"Cannot import from other version: Platform Version=" + this.platformVersion
							+ ", File platformVersion:" + filePlatformVersion);
		}
	}
}
