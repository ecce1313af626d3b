/*
 * Declares stream-based transfer of model editions: export an edition by ID to an OutputStream
 * under a given name, or import in two steps. First an InputStream is parsed into a
 * ParsedModelEditionImport, which is then passed to the deployment import, to its preparation
 * info, or to a replace of an existing edition. Operations that change data take a UserAuth.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.io.InputStream;
import java.io.OutputStream;

public interface IModelEditionImportService {

	String getModelEditionDefaultExportName(ModelEdition pModelEdition);
	
	void exportModelEdition(IDValue pModelEditionID, OutputStream pOutputStream, String pExportName, UserAuth pUserAuth);

	ParsedModelEditionImport parseModelEditionImportSource(InputStream pImportSource);

	ModelEdition importToDeployment(ParsedModelEditionImport pParsedModelEditionImport, UserAuth pUserAuth);
	
	ImportToDeploymentInfo prepareImportToDeployment(ParsedModelEditionImport pParsedModelEditionImport);
	
	void importReplaceModel(IDValue pModelEditionID, ParsedModelEditionImport pParsedModelEditionImport, UserAuth pUserAuth);
	
}
