/*
 * Jackson module that makes MessageKey values serialize as localized text, by registering a
 * MessageKeySerializer bound to the MessageSource given at construction.
 */
package com.drarara.mdm.dataui.restapi.json.msgkey;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;

import java.util.Arrays;

public class MessageKeyModule extends Module {

    private final MessageSource messageSource;

    public MessageKeyModule(final MessageSource messageSource) {
        // Fails fast with NullPointerException, so the serializer built later in setupModule
        // always receives a source.
        this.messageSource = Preconditions.checkNotNull(messageSource);
    }

    @Override
    public String getModuleName() {
        return getClass().getSimpleName();
    }

    @Override
    public Version version() {
        return Version.unknownVersion();
    }

    @Override
    public void setupModule(final SetupContext context) {
        // SimpleSerializers matches this serializer by its handled type, MessageKey.class, which
        // MessageKeySerializer's constructor passes to its superclass.
        context.addSerializers(new SimpleSerializers(Arrays.<JsonSerializer<?>>asList(new MessageKeySerializer(messageSource) )));
    }


}
