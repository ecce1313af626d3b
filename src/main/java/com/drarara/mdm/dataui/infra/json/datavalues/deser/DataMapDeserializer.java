/*
 * Reads a JSON object into a DataMap. The whole object is first read into a tree. Each field's
 * subtree is then replayed through its own parser into a DataValueDeserializer, and the results
 * are collected by field name and passed to DataMap.create.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataMapDeserializer extends StdDeserializer<DataMap> {

  public DataMapDeserializer() {
    super(DataMap.class);
  }

  @Override
  public DataMap deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {
    ObjectCodec codec = parser.getCodec();
    // The whole object is buffered as a tree, so each field can get its own parser for its
    // subtree. An empty object yields an empty map.
    TreeNode root = codec.readTree(parser);
    Map<String, Object> data = new HashMap<>();
    Iterator<String> i = root.fieldNames();
    while (i.hasNext()) {
      String fieldName = i.next();
      // Results go into a HashMap, so the JSON field order is not kept in the map given to
      // DataMap.create.
      data.put(fieldName,
               doDeserializeValue(root.get(fieldName).traverse(codec), ctxt));
    }
    return DataMap.create(data);
  }

  private Object doDeserializeValue(JsonParser parser,
                                    DeserializationContext ctxt)
      throws IOException {
    // A new DataValueDeserializer is made for every field; it keeps no state between calls.
    DataValueDeserializer deserializer = new DataValueDeserializer();
    return deserializer.deserialize(parser, ctxt);
  }

}
