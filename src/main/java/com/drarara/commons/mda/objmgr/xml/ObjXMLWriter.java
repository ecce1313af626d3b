/*
 * Writes one managed object as an element named after the simple name of its class, then recurses
 * into the objects it owns, giving the nesting that ObjXMLReader reads back. Inside each element
 * come the non-null property values, then the references as key lists, then the owned objects, in
 * the same order the reader expects. Values become text through MetaModelHelper.toString, and each
 * object is looked up in the ObjMgr, so pObject must be managed by it. A subclass can leave out a
 * whole ownership by overriding exportChildren.
 */
package com.drarara.commons.mda.objmgr.xml;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an object and everything it owns as XML (see {@link XMLNames} for the form).
 */
public class ObjXMLWriter {

	private final ObjMgr mObjMgr;
	private final MetaModel mMetaModel;

	public ObjXMLWriter(ObjMgr pObjMgr, MetaModel pMetaModel) {
		mObjMgr = pObjMgr;
		mMetaModel = pMetaModel;
	}

	public void export(XMLStreamWriter pWriter, Object pObject) throws XMLStreamException {
		ObjInst objInst = mObjMgr.getObjInst(pObject);
		pWriter.writeStartElement(objInst.getObjClass().getSimpleName());
		for (PropDef propDef : mMetaModel.getPropDefs(objInst.getObjClass())) {
			Object value = objInst.getPropVal(propDef.getName());
			// Null properties are left out, and the reader leaves them null.
			if (value != null) {
				pWriter.writeStartElement(XMLNames.PROP);
				pWriter.writeAttribute(XMLNames.NAME, propDef.getName());
				// Only Object-typed properties carry the t attribute, because otherwise the reader
				// takes the class from the PropDef; the attribute holds the runtime simple name,
				// such as Integer.
				if (propDef.getJavaClass() == Object.class) {
					pWriter.writeAttribute(XMLNames.TYPE, value.getClass().getSimpleName());
				}
				pWriter.writeCharacters(MetaModelHelper.toString(value));
				pWriter.writeEndElement();
			}
		}
		for (Map.Entry<String, IDValue> ref : objInst.getRefValues().entrySet()) {
			pWriter.writeStartElement(XMLNames.REF);
			pWriter.writeAttribute(XMLNames.NAME, ref.getKey());
			for (Map.Entry<PropDef, Object> key : ref.getValue().getIdPropValues().entrySet()) {
				pWriter.writeStartElement(XMLNames.KEY);
				pWriter.writeAttribute(XMLNames.NAME, key.getKey().getName());
				pWriter.writeCharacters(MetaModelHelper.toString(key.getValue()));
				pWriter.writeEndElement();
			}
			pWriter.writeEndElement();
		}
		// Children are found through the reference they hold to pObject and written inside this
		// element, so the owned tree comes out depth first.
		for (RefDef ownedRef : mMetaModel.getToChildrenRefDefs(objInst.getObjClass())) {
			if (exportChildren(ownedRef)) {
				for (Object child : mObjMgr.getReferencingObjects(ownedRef.getRefName(), pObject)) {
					export(pWriter, child);
				}
			}
		}
		pWriter.writeEndElement();
	}

	/** @return false to leave out the objects owned through this ownership. */
	protected boolean exportChildren(RefDef pOwnedRef) {
		// By default every ownership is written.
		return true;
	}
}
