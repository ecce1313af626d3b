/*
 * Turns one object element read from an XMLEventReader, and every object element nested in it,
 * into ObjInst records kept in document order. readFromXml takes the first start tag and hands it
 * to readObject. readObject recurses for each child element that is neither a p nor an r element.
 * Property text is parsed with MetaModelHelper.fromString, and each reference becomes an IDValue
 * built from its k children. The list lives in the instance, so repeated readFromXml calls on one
 * reader add to the same list.
 */
package com.drarara.commons.mda.objmgr.xml;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads objects written by {@link ObjXMLWriter}. Each call reads the next object element with
 * the objects nested in it, and leaves the reader after its end element.
 */
public class ObjXMLReader {

	private final MetaModel mMetaModel;
	/**
	 * One slot per object, with each parent ahead of the objects nested in it; a slot holds null
	 * until its element has been fully read.
	 */
	private final List<ObjInst> mObjInsts = new ArrayList<>();

	public ObjXMLReader(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	public void readFromXml(XMLEventReader pReader) throws XMLStreamException {
		// nextTag skips whitespace and comments and throws on other content, so the reader must
		// stand just before an object start element.
		readObject(pReader, pReader.nextTag().asStartElement());
	}

	/** @return every object read so far, in document order. */
	public List<ObjInst> getObjInstList() {
		return mObjInsts;
	}

	private void readObject(XMLEventReader pReader, StartElement pStart) throws XMLStreamException {
		Class<?> cls = mMetaModel.getManagedClassBySimpleName(pStart.getName().getLocalPart());
		Map<String, Object> props = new LinkedHashMap<>();
		Map<String, IDValue> refs = new LinkedHashMap<>();
		// The slot is reserved before the children are read, so the parent keeps its place ahead
		// of them: for an A element holding a B, A sits at index 0 and B at 1, even though B is
		// built first.
		int position = mObjInsts.size();
		mObjInsts.add(null);
		while (true) {
			// Each child is a p, an r or a nested object element; the end element of this object
			// stops the loop.
			XMLEvent event = pReader.nextTag();
			if (event.isEndElement()) {
				break;
			}
			StartElement element = event.asStartElement();
			String tag = element.getName().getLocalPart();
			if (XMLNames.PROP.equals(tag)) {
				PropDef propDef = mMetaModel.getPropDef(cls, attribute(element, XMLNames.NAME));
				Attribute type = element.getAttributeByName(new QName(XMLNames.TYPE));
				// A t attribute overrides the declared class of the property; a type name that
				// typeClass does not list is read as a String.
				Class<?> valueClass = type != null ? MetaModelHelper.typeClass(type.getValue()) : propDef.getJavaClass();
				// getElementText consumes the text and the p end tag, so the next nextTag lands on
				// the following sibling.
				props.put(propDef.getName(), MetaModelHelper.fromString(valueClass, pReader.getElementText()));
			} else if (XMLNames.REF.equals(tag)) {
				RefDef refDef = mMetaModel.getReferencedRefDef(cls, attribute(element, XMLNames.NAME));
				Map<PropDef, Object> key = new HashMap<>();
				XMLEvent keyEvent;
				// Reads k children until the r end tag; each getElementText leaves the reader
				// after its k end tag.
				while ((keyEvent = pReader.nextTag()).isStartElement()) {
					PropDef idProp = mMetaModel.getPropDef(refDef.getToClass(), attribute(keyEvent.asStartElement(), XMLNames.NAME));
					key.put(idProp, MetaModelHelper.fromString(idProp.getJavaClass(), pReader.getElementText()));
				}
				refs.put(refDef.getRefName(), new IDValue(key));
			} else {
				// Any other element is taken as an owned object and read recursively into the same
				// list.
				readObject(pReader, element);
			}
		}
		// Properties that were absent from the XML become null in buildObjInst.
		mObjInsts.set(position, new MetaModelHelper(mMetaModel).buildObjInst(cls, props, refs));
	}

	/**
	 * Returns the value of an attribute without a namespace; a missing attribute on a p, r or k
	 * element surfaces as an XMLStreamException.
	 */
	private static String attribute(StartElement pElement, String pName) throws XMLStreamException {
		Attribute attribute = pElement.getAttributeByName(new QName(pName));
		if (attribute == null) {
			throw new XMLStreamException("Missing attribute " + pName + " on " + pElement.getName());
		}
		return attribute.getValue();
	}
}
