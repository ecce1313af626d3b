package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;

public class ImageLibraryUrlValidator extends AbstractPropDefValidator {


    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        ValidationReport rep=new ValidationReport();
        String url="";
        IDomainSubject subject=(IDomainSubject) object;
        url=(String) getPropValue(subject);
        // A null URL, or one with any other scheme, is not checked and yields an empty report.
        if (url!=null){
            if (url.startsWith("images://")){
                ImageRepository imageRepository = ModelValidationContextFactory.getImageRepository(validationContext);
                String[] splitted=url.substring(9, url.length()).split("/");
                // A URL without library and image parts cannot be in the repository
                if (splitted.length < 2){
                    rep.addMessage(MDAValidationMessage.urlNotInImageRepository(subject, url));
                }
                else if (!imageRepository.contains(splitted[0], splitted[1])){
                    // An image absent from the repository gets the deprecation message if it is
                    // deprecated, otherwise the not-found message.
                    if (imageRepository.isDeprecated(splitted[0], splitted[1])){
                        rep.addMessage(MDAValidationMessage.imageDeprecatedInImageRepository(subject, url));
                    }
                    else{
                        rep.addMessage(MDAValidationMessage.urlNotInImageRepository(subject, url));
                    }
                }
            }
        }
        return rep;
    }


}
