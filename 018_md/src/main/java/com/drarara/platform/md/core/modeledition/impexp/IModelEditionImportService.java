/*
 * Declares the import and export operations for model editions. An input stream is parsed into a
 * ParsedModelEditionImport, which the other import methods take. That parsed import can be checked
 * into an ImportToDeploymentInfo, imported as a new edition for a user, or used to replace an
 * existing edition. The interface also covers exporting an edition with a given encoding and
 * naming its default export.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.io.InputStream;
import java.io.OutputStream;

public interface IModelEditionImportService {
	
	public ImportToDeploymentInfo prepareImportToDeployment(ParsedModelEditionImport pParsedImport);
	public ModelEdition importToDeployment(ParsedModelEditionImport pParsedImport, IDrararaPlatformUser pUser);
	public ParsedModelEditionImport parseModelEditionImportSource(InputStream pImportSource);
	public void exportModelEdition(IDValue pModelEdition, OutputStream pOutputStream, String pEncoding, IDrararaPlatformUser pUser);
	public void importReplaceModel(IDValue pModelReplacedEdition, ParsedModelEditionImport pParsedImport, IDrararaPlatformUser pUser);
	public String getModelEditionDefaultExportName(ModelEdition pModelEdition);
}
