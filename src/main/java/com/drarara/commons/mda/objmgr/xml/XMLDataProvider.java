package com.drarara.commons.mda.objmgr.xml;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Serves the objects read from XML written by {@link ObjXMLWriter}.
 */
public class XMLDataProvider extends InMemoryDataProvider {

	public XMLDataProvider(MetaModel pMetaModel) {
		super(pMetaModel);
	}

	/** Reads the next object element, with the objects it owns, from the reader. */
	public void importFromXml(XMLEventReader pReader) throws XMLStreamException {
		ObjXMLReader reader = new ObjXMLReader(getMetaModel());
		reader.readFromXml(pReader);
		addAllObjInst(reader.getObjInstList());
	}
}
