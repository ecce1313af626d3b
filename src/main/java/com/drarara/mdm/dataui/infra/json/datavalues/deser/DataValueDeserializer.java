/*
 * Turns one JSON value into the Java object used in data maps and record ids. It first tries to
 * read a BlobResource and decodes its data URL into an in-memory ILongBinary. If that read throws,
 * it reads a plain value instead. Numbers become BigDecimal, strings with a type prefix go to the
 * UUID, timestamp or date deserializer, and other values pass through unchanged.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.dataui.domain.lob.BlobResource;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.DateDeserializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.LocalDateDeserializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.UUIDDeserializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.annotation.Nullable;

public class DataValueDeserializer extends StdDeserializer<Object> {

  public DataValueDeserializer() {
    super(Object.class);
  }
  
  @Override
  @Nullable
  public Object deserialize(JsonParser parser, DeserializationContext ctx) throws IOException {
    // The object form {"length":…,"url":…} is tried first. A JSON null gives null here rather than
    // an empty binary.
    try {
      BlobResource binary = parser.readValueAs(BlobResource.class);
      return binary != null ? new LongBinaryImpl(binaryData(binary.getUrl())) : null;
    } catch (IOException e) {
      // Reached when the value does not read as a BlobResource, for example a bare number or
      // string.
      Object value = parser.readValueAs(Object.class);
      if (value instanceof Number) {
        return ObjectUtils.numberToBigDecimal((Number)value);  //Deserializes as a big decimal
      }
      else if (value instanceof BlobResource) {
        return new LongBinaryImpl(binaryData(((BlobResource)value).getUrl()));
      }
      else if (value instanceof String) {
        return decodeString((String)value, ctx);
      }
      return value;
    }
  }

  /**
   * The whole string, prefix included, goes to the matching deserializer. No prefix starts with
   * another, so the order of the checks cannot change the result. A string with none of the three
   * prefixes is returned unchanged.
   */
  private Object decodeString(String value, DeserializationContext context) throws JsonMappingException {
    if (value.startsWith("$$uuid$$:")) {
      return new UUIDDeserializer()._deserialize(value, context);
    } else if (value.startsWith("$$timestamp$$:")) {
      return new DateDeserializer()._deserialize(value, context);
    } else if (value.startsWith("$$date$$:")) {
      return new LocalDateDeserializer()._deserialize(value, context);
    } else {
      return value;
    }

  }

  /**
   * Accepts only data URLs that contain "base64,". A null url throws NullPointerException at
   * startsWith.
   */
  private static byte[] binaryData( String url) {
    if (!url.startsWith("data:")) {
      throw new IllegalArgumentException("url is not a data url"); 
    }
    String base64token = "base64,"; 
    if (!url.contains(base64token)) {
      throw new IllegalArgumentException("url does not contain base64 token"); 
    }
    // The data starts right after the first "base64,". For "data:image/png;base64,QUJD" the token
    // is found at 15, and 15 + 7 = 22, so the substring from 22 is decoded. Invalid Base64 makes
    // the decoder throw IllegalArgumentException.
    int dataStartIndex = url.indexOf(base64token) + base64token.length();
    String data = url.substring(dataStartIndex);
    return Base64.getDecoder().decode(data);
  }
  
  /**
   * ILongBinary held wholly in memory over the decoded bytes. The constructor rejects null with
   * NullPointerException.
   */
  private static final class LongBinaryImpl implements ILongBinary{

    private final byte[] value;

    private LongBinaryImpl(byte[] value)
    {
      this.value = Preconditions.checkNotNull(value);
    }
    @Override
    public long length() {
      return value.length;
    }
    @Override
    public byte[] getBytes() {
      // Returns the held array itself, so changes made by a caller are seen by later length and
      // stream calls.
      return value;
    }
    @Override
    public InputStream getBinaryStream() {
      return new ByteArrayInputStream(value);
    }

    /**
     * A Java array holds at most Integer.MAX_VALUE elements, so this cast from length() never
     * loses data.
     */
    public int getLoadedLength()
    {
      return (int)length();
    }
     
  }
}
