package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import javax.annotation.Nullable;

public class DisplayCardSecurityProcessor {
    
    
    private final ApplicationModelSecuritySupport securitySupport;
    
    public DisplayCardSecurityProcessor(
            final ApplicationModelSecuritySupport securitySupport) {
        this.securitySupport = securitySupport;
    }
    
    
    @Nullable
    public DisplayCardValueSource processDisplayCardValueSource(
            final DisplayCardValueSource dcvs, 
            final DataAccessContext context) {
        
        final DisplayCardValueSource.Builder builder = dcvs.toBuilder()
            .primaryImage(processValueSource(dcvs.getPrimaryImage(), context))
            .primaryImageAlign(processValueSource(dcvs.getPrimaryImageAlign(), context))
            .primaryImageMode(processValueSource(dcvs.getPrimaryImageMode(), context))
            .primaryImageSourceType(processValueSource(dcvs.getPrimaryImageSourceType(), context))
            .primaryImageFallback(processValueSource(dcvs.getPrimaryImageFallback(), context))
            .primaryImageFallbackSourceType(processValueSource(dcvs.getPrimaryImageFallbackSourceType(), context))
            .avatarImage(processValueSource(dcvs.getAvatarImage(), context))
            .avatarImageAlign(processValueSource(dcvs.getAvatarImageAlign(), context))
            .avatarImageMode(processValueSource(dcvs.getAvatarImageMode(), context))
            .avatarImageSourceType(processValueSource(dcvs.getAvatarImageSourceType(), context))
            .primaryText(processValueSource(dcvs.getPrimaryText(), context))
            .secondaryText(processValueSource(dcvs.getSecondaryText(), context))
            .supportingText(processValueSource(dcvs.getSupportingText(), context));
        
        try {
            return builder.build();
        } catch (final IllegalStateException e) {
            DebugIndentSupport.log(
                    "Removing display card (unable to create a valid display card after filtering. "
                    + "Illegal State Message was \"{}\")", e.getMessage());
            return null;
        }
    }
    
    @Nullable
    private AtomicValueSource processValueSource(
            @Nullable final AtomicValueSource valueSource,
            final DataAccessContext context) {

        if (securitySupport.isReadAuthorizedValueSource(valueSource, context)) {
            return valueSource;
        }
        DebugIndentSupport.log("nullifying display card property with value source [{}] (read not authorized)", valueSource);
        return null;
    }
}
