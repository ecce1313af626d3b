package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.List;

/**
 * Represents a parsed model edition import
 * Gives access to the model object manager corresponding to the import data
 * as well as the list of ObjInst that allow to retrieve those objects.
 *
 */
public class ParsedModelEditionImport {

   private List<ObjInst> mModelObjInsts;
   private ModelEdition mModelEdition;
   private ObjMgr mModelEditionObjMgr;
   
   /**
    * Keeps the given object manager, edition and list as passed; nothing is copied or checked for
    * null.
    */
   public ParsedModelEditionImport(ObjMgr pModelEditionObjMgr, ModelEdition pModelEdition, List<ObjInst> pObjInstList) {
      mModelEditionObjMgr = pModelEditionObjMgr;
      mModelEdition = pModelEdition;
      mModelObjInsts = pObjInstList;
   }

   /**
    * Returns the same list instance given to the constructor, so changes made through it are seen
    * by every holder.
    */
   public List<ObjInst> getModelObjInsts() {
      return mModelObjInsts;
   }

   public ObjMgr getModelEditionObjMgr() {
      return mModelEditionObjMgr;
   }

   public ModelEdition getModelEdition() {
      return mModelEdition;
   }
   
}
