/*
 * Makes Jackson treat StringWrapper values as plain strings. The constructor adds a serializer
 * that writes getValue() as a JSON string. setupModule adds a deserializer lookup that handles
 * concrete StringWrapper subclasses having a constructor that takes one String. For any other type
 * the lookup returns null, so Jackson's usual deserializers apply.
 */
package com.drarara.commons.json.jackson;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.drarara.commons.util.lang.StringWrapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Writes a {@link StringWrapper} as its plain string and reads one back through the wrapper
 * class's constructor that takes a single string.
 */
public class StringWrapperModule extends SimpleModule {

    private static final long serialVersionUID = 1L;

    public StringWrapperModule() {
        super("StringWrapperModule");
        // Registered against the base type; Jackson's simple serializer lookup also matches
        // subclasses, so each wrapper subclass is written the same way.
        addSerializer(StringWrapper.class, new JsonSerializer<StringWrapper>() {
            @Override
            public void serialize(final StringWrapper pValue, final JsonGenerator pGen, final SerializerProvider pProvider)
                    throws IOException {
                pGen.writeString(pValue.getValue());
            }
        });
    }

    @Override
    public void setupModule(final SetupContext pContext) {
        // Calling super first registers the serializer added in the constructor before the
        // deserializer lookup is added.
        super.setupModule(pContext);
        pContext.addDeserializers(new Deserializers.Base() {
            @Override
            public JsonDeserializer<?> findBeanDeserializer(final JavaType pType, final DeserializationConfig pConfig,
                    final BeanDescription pBeanDesc) {
                // Interfaces and abstract classes cannot be built through a constructor, so they
                // are left to other deserializers.
                if (!StringWrapper.class.isAssignableFrom(pType.getRawClass()) || pType.isInterface()
                        || pType.isAbstract()) {
                    return null;
                }
                final Constructor<?> constructor;
                try {
                    constructor = pType.getRawClass().getDeclaredConstructor(String.class);
                    // Makes private or package-private constructors usable as well.
                    constructor.setAccessible(true);
                } catch (final NoSuchMethodException e) {
                    return null;
                }
                return new JsonDeserializer<Object>() {
                    @Override
                    public Object deserialize(final JsonParser pParser, final DeserializationContext pContext)
                            throws IOException {
                        // For the JSON string "abc", this gives "abc", and the next line calls the
                        // wrapper's constructor with it.
                        final String text = pParser.getValueAsString();
                        try {
                            return constructor.newInstance(text);
                        } catch (final ReflectiveOperationException e) {
                            // Lets the context's problem handlers supply a value; if none does,
                            // the context raises a deserialization error.
                            return pContext.handleInstantiationProblem(pType.getRawClass(), text, e);
                        }
                    }
                };
            }
        });
    }
}
