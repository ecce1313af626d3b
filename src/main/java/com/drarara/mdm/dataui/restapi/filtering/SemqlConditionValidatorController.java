/*
 * Validates a SemQL filter condition sent in a POST body and reports the outcome as content with a
 * status property. The condition goes to the filter-condition validator of DataModelService
 * together with the DataAccessContext given at construction. If there are errors, the status is KO
 * and each error becomes a "position text" string; otherwise the status is OK.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.semql.SemQLValidationResult;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.POST;

public class SemqlConditionValidatorController extends AbstractDataUIRestResourceController {
   private final DataAccessContext dataAccessContext;
   private final DataModelService dataModelService;

   public SemqlConditionValidatorController(final DataModelService dataModelService,
                                            final DataAccessContext dataAccessContext) {
      // Both collaborators are required; a null one fails at construction instead of on the first
      // request.
      this.dataModelService = Preconditions.checkNotNull(dataModelService);
      this.dataAccessContext = Preconditions.checkNotNull(dataAccessContext);
   }

   @POST
   public Representation validateSemqlCondition(final SemqlConditionPayload payload) {
      // A request without a body produces a 400 response instead of a NullPointerException further
      // down.
      if (payload == null) {
         throw new BadRequestException("missing payload");
      }

      final SemQLValidationResult validationResult = this.dataModelService.forFilterCondition()
            .validateCondition(payload.getSemqlCondition(), dataAccessContext);
      final SimpleContent.Builder builder = SimpleContent.builder();

      // The KO response is the only one that carries a messages property; an OK response has none.
      if (validationResult.hasErrors()) {
         builder.addProperty("status", "KO");
         // Iterables.transform returns a lazy view, so each message is formatted only when the
         // content is iterated, for example during serialization.
         builder.addProperty("messages", Iterables.transform(validationResult.getErrorMessages(), new Function<SemQLParsingMessage, String>() {
            @Override
            public String apply(final SemQLParsingMessage msg) {
               // Each entry is the message's line/char position and its text, separated by one
               // space.
               return String.format("%s %s", msg.getLineCharPosition(), msg.getMessageText());
            }
         }));
      }
      else {
         builder.addProperty("status", "OK");
      }

      return new Representation(builder.build());
   }
}
