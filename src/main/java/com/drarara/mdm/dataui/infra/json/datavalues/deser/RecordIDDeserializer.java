/*
 * Reads a JSON object into a RecordID the same way DataMapDeserializer builds a DataMap. The
 * object is read into a tree, and each field's subtree is decoded by DataValueDeserializer and
 * stored under its field name. The filled HashMap then goes to RecordID.create.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordIDDeserializer extends StdDeserializer<RecordID> {

  public RecordIDDeserializer() {
    super(RecordID.class);
  }
  
  @Override
  public RecordID deserialize(JsonParser jp, DeserializationContext context)
      throws IOException, JsonProcessingException {
        ObjectCodec codec = jp.getCodec();
        // The object is buffered as a tree so each field can be given its own parser through
        // traverse(codec).
        TreeNode root = codec.readTree(jp);
        Map<String, Object> data = new HashMap<>();
        Iterator<String> i = root.fieldNames();
        while (i.hasNext()) {
          String fieldName = i.next();
          DataValueDeserializer deserializer = new DataValueDeserializer();
          // Each value is decoded by the same rules as in a DataMap, so numbers become BigDecimal
          // and prefixed strings become UUIDs or dates. A field whose value is null maps to null.
          data.put(fieldName, deserializer.deserialize(root.get(fieldName).traverse(codec), context));
        }
        return RecordID.create(data);
  }
}
