package com.drarara.commons.mda.objmgr.impexp;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives a collection of detached objects new IDs, and points their references between them at
 * the new IDs. References to objects outside the collection keep their ID.
 */
public class ObjInstCollectionIDTranslator {

	/** Decides the new ID of each object. */
	public interface IDValueTranslator {
		IDValue translateIDValue(Class<?> pObjectClass, IDValue pOriginalIDValue);
	}

	public ObjInstCollectionIDTranslator(MetaModel pMetaModel) {
		// the IDs carry their properties: the meta model is not needed to translate them
	}

	public Collection<ObjInst> translateIDs(List<ObjInst> pObjInsts, IDValueTranslator pTranslator) {
		Map<IDValue, IDValue> newIDs = new HashMap<>();
		for (ObjInst objInst : pObjInsts) {
			newIDs.put(objInst.getIDValue(), pTranslator.translateIDValue(objInst.getObjClass(), objInst.getIDValue()));
		}
		List<ObjInst> result = new ArrayList<>();
		for (ObjInst objInst : pObjInsts) {
			IDValue newID = newIDs.get(objInst.getIDValue());
			Map<String, Object> props = new LinkedHashMap<>(objInst.getPropValues());
			for (Map.Entry<PropDef, Object> idValue : newID.getIdPropValues().entrySet()) {
				props.put(idValue.getKey().getName(), idValue.getValue());
			}
			Map<String, IDValue> refs = new LinkedHashMap<>();
			for (Map.Entry<String, IDValue> ref : objInst.getRefValues().entrySet()) {
				refs.put(ref.getKey(), newIDs.getOrDefault(ref.getValue(), ref.getValue()));
			}
			result.add(new ObjInst(objInst.getObjClass(), newID, props, refs));
		}
		return result;
	}
}
