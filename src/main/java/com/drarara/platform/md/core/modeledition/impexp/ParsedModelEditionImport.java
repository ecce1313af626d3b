/*
 * Holds the four results of one import: the in-memory repository ObjMgr, the exported edition
 * resolved from it, the model object instances and the deserialized next-gen model. Fields are
 * final and set once by the constructor. The list is stored and returned without copying.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.metamodel.domain.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.List;

public class ParsedModelEditionImport {

	/**
	 * Built over the imported repository section; modelEdition is an object from this manager.
	 */
	private final ObjMgr modelEditionObjMgr;

	private final ModelEdition modelEdition;

	private final List<ObjInst> modelObjInsts;

	private final Model nextGenModel;

	public ParsedModelEditionImport(ObjMgr reposObjMgr, ModelEdition modelEdition, List<ObjInst> modelObjInsts, Model nextGenModel) {
		this.modelEditionObjMgr = reposObjMgr;
		this.modelEdition = modelEdition;
		this.modelObjInsts = modelObjInsts;
		this.nextGenModel = nextGenModel;
	}

	public ObjMgr getModelEditionObjMgr() {
		return modelEditionObjMgr;
	}

	public ModelEdition getModelEdition() {
		return modelEdition;
	}

	public List<ObjInst> getModelObjInsts() {
		return modelObjInsts;
	}

	public Model getNextGenModel() {
		return nextGenModel;
	}
}
