package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * Checks that a folder does not produce a cycle in the folder hierachy, and check that its name is unique and its full path is less than 
 * a size that could be stored
 * as property key in properties files.
 * 
 *
 */
public class FolderNameValidator extends AbstractPropDefValidator {

    /**
     * Upper bound on the length of the i18n property key built from the folder path.
     */
    private static final  int I18N_KEY_MAX_LENGTH = 1000;

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        // This cast is unchecked, so any object other than an AppFolder throws ClassCastException.
        AppFolder validatedFolder = (AppFolder) pObject;
        ValidationReport rep = new ValidationReport();
        String currentFolderName = validatedFolder.getName();
        // Computed once. It raises the cycle message and also gates the path walk below, which
        // would never end on a cyclic parent chain.
        boolean hasCycle = validatedFolder.hasCycle();
        
        if ( hasCycle ) {
            rep.addMessage(ModelValidationMessage.cycleDetectedInFolderHierarchy(validatedFolder));
        }
        
        // A null name skips both the duplicate check and the path-length check.
        if ( currentFolderName != null ) {
            //when the folder has no parent folder, we use 
            // the application to retrieve the level 1 folders
            Collection<AppFolder> siblings = null;
            if( validatedFolder.getParentFolder() != null) {
                siblings = validatedFolder.getParentFolder().getChildFolders();
            } else {
                siblings = validatedFolder.getApplication().getLevel1Folders();
            }
            
            // The name comparison is case-sensitive. Only one duplicate message is added, however
            // many siblings share the name.
            for (AppFolder siblingFolder : siblings ) {
                if ( !siblingFolder.equals(validatedFolder) && currentFolderName.equals(siblingFolder.getName() ) ) {
                    rep.addMessage(MDAValidationMessage.duplicateName(validatedFolder, getPropDef(), currentFolderName));
                    break;
                }
            }
            
            //check only if the folder hierarchy does not has cycle
            if (!hasCycle) {
                //check the length of the full path is less than a threshold.
                List<String> folderPath = new ArrayList<String>();
                AppFolder currentFolder = validatedFolder;
                do {
                    // Inserting at index 0 while walking up keeps the list ordered from the root
                    // down to the validated folder.
                    folderPath.add(0, currentFolder.getName());
                    currentFolder = currentFolder.getParentFolder();
                } while( currentFolder != null );
                // The application name goes first, so the path reads application.root...folder.
                folderPath.add(0, validatedFolder.getApplication().getName());
                String i18nsep = ".";
                
                String strFolderPath = StringUtils.join(folderPath, i18nsep);
                String folder18nPrefix = new StringBuilder("AppFolder").append(i18nsep).toString();
                
                // With the values above, 1000 - "AppFolder.".length() (10) -
                // "Description".length() (11) leaves 979 characters for the joined path.
                int folderPathMaxLength = I18N_KEY_MAX_LENGTH - folder18nPrefix.length() - "Description".length();
            
                if (strFolderPath.length() > folderPathMaxLength) {
                    rep.addMessage(ModelValidationMessage.folderPathIsTooLong(validatedFolder, strFolderPath.length(), folderPathMaxLength));
                    return rep;
                }
                
            }
            
        }
        return rep;
    }
}
