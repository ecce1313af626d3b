/*
 * Writes the BuiltInType objects that pObjMgr returns for a null filter into one XML document
 * under a BuiltIns root element, and reads such a document back into a list of ObjInst. Export
 * hands each object to one ObjXMLWriter on a StAX stream writer. Import checks the root element,
 * then passes each child element to one ObjXMLReader and returns the list that reader has built
 * up. Both methods wrap checked XML and IO errors in RuntimeException.
 */
package com.drarara.platform.md.core.builtin;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.xml.ObjXMLReader;
import com.drarara.commons.mda.objmgr.xml.ObjXMLWriter;
import com.drarara.commons.util.xml.XMLUtils;
import com.drarara.platform.md.domain.model.BuiltInType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class BuiltInImpExpUtils {
	/**
	 * Used both for the written declaration and for reading, so export and import agree on the
	 * byte encoding.
	 */
	private static final String ENCODING = "UTF-8";

	/**
	 * Root element written by export and required by import; renaming it makes previously exported
	 * documents unreadable.
	 */
	private static final String BUILT_INS_ELEM = "BuiltIns";

	public static void exportBuiltIn(ObjMgr pObjMgr, MetaModel pMetaModel, OutputStream pStream) {

		try {
			// The writer sits on the caller's stream, which is flushed but never closed here, so
			// the caller keeps ownership of it.
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(pStream, ENCODING);
			writer.writeStartDocument(ENCODING, "1.0");
			writer.writeStartElement(BUILT_INS_ELEM);

			ObjXMLWriter xmlExporter = new ObjXMLWriter(pObjMgr, pMetaModel);

			Collection<BuiltInType> btTypes = pObjMgr.getObjects(BuiltInType.class, null);

			for (BuiltInType builtInType : btTypes) {
				xmlExporter.export(writer, builtInType);
			}
			
			// The root element and the document are ended before flushing so that the bytes
			// reaching pStream form a complete, well-formed document.
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			pStream.flush();
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<ObjInst> importBuiltIns(MetaModel pMetaModel, InputStream pStream) {
		try {
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// do not resolve external entities from the imported document
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLEventReader reader = inputFactory.createXMLEventReader(pStream, ENCODING);

			// nextTag skips whitespace and comments to the first tag; any other first element
			// aborts the import before anything is read.
			if (!reader.nextTag().asStartElement().getName().getLocalPart().equals(BUILT_INS_ELEM)) {
				throw new RuntimeException("Expected Builtins element");
			}
			ObjXMLReader xmlImporter = new ObjXMLReader(pMetaModel);

			// The loop stops at the closing BuiltIns end element; each readFromXml call must move
			// the reader past its element, or the same start element would be peeked again
			// forever.
			while (XMLUtils.peekNextStartOrEndElement(reader).isStartElement()) {
				xmlImporter.readFromXml(reader);
			}

			reader.close();

			return xmlImporter.getObjInstList();
		}
		catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}
}
