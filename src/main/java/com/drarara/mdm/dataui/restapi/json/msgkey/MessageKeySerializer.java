/*
 * Writes each MessageKey as a single JSON string: the message looked up in the MessageSource for
 * the locale that LocaleContextHolder holds when serialize runs.
 */
package com.drarara.mdm.dataui.restapi.json.msgkey;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.infra.locale.LocaleContextHolder;

import java.io.IOException;
import java.util.Locale;

class MessageKeySerializer extends StdSerializer<MessageKey> {

    private final MessageSource messageSource;

    public MessageKeySerializer(final MessageSource messageSource) {
        super(MessageKey.class);
        this.messageSource = Preconditions.checkNotNull(messageSource, "messageSource must not be null");
    }

    @Override
    public void serialize(final MessageKey value, final JsonGenerator jgen, final SerializerProvider provider) throws IOException {
        // The locale is read on each call and never stored, so one serializer instance yields text
        // in whichever locale is current at that moment.
        jgen.writeString(messageSource.getMessage(value, getLocale()));
    }

    private Locale getLocale() {
        return LocaleContextHolder.getLocale();
    }

}
