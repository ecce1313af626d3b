/*
 * Holds the string names used by the model edition import/export XML format, grouped into edition,
 * branch and global export parameters. The class is abstract and package-private and has only
 * static constants, so it acts as a shared name table for this package; from ROOT_MODEL down the
 * constants are declared public.
 */
package com.drarara.platform.md.core.modeledition.impexp;

/**
 * 
 * Names used for model edition import/export xml format
 * 
 */
abstract class XMLNames {
   // model edition
   static final String BRANCHES = "branches";
   static final String STATUS = "status";
   static final String EDITION = "edition";
   static final String EDITION_ID =  "editionId";
   static final String EDITIONS =  "editions";
   static final String CREATOR = "creator";
   static final String DESCRIPTION = "description";
   
   // model branch
   static final String BRANCH_NAME =  "branchName";
   static final String CREATION_DATE =  "creationDate";
   static final String BRANCH_ID =  "branchId";
   static final String MODEL_UUID =  "modelUUID";
   static final String BRANCH =  "branch";
   
   //global parameters
   static final String META_DATA_EXPORT =  "metaDataExport";
   static final String EXPORT_INFO =  "exportInfo";
   public static final String ROOT_MODEL = "rootModel";
   public static final String LABEL = "label";
   public static final String NAME = "name";
   /**
    * The parent identifiers end in a capitalized "ID", unlike editionId and branchId above, so the
    * two spellings are distinct names in the format and cannot be swapped for each other.
    */
   public static final String PARENT_EDITION_ID = "parentEditionID";
   public static final String PARENT_BRANCH_ID = "parentBranchID";
   public static final String PLATFORM_VERSION = "platformVersion";

}
