/*
 * Converts between JSON and Java maps, with separate adapters for keys and values and a
 * factory-supplied constructor that makes each new map. Reading accepts either a JSON object whose
 * property names become keys, or an array of two-element [key, value] arrays. Writing depends on
 * the factory's complexMapKeySerialization flag: when it is off, keys are written as
 * String.valueOf names. When it is on, every key is first turned into a JSON tree, and a single
 * array or object key switches the whole map to the array-of-pairs form. Both directions share the
 * strings table that the static initializer fills.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class MapTypeAdapter<K, V> extends TypeAdapter<Map<K, V>> {
  private final TypeAdapter<K> keyAdapter;
  private final TypeAdapter<V> valueAdapter;
  private final ObjectConstructor<? extends Map<K, V>> constructor;
  final MapTypeAdapterFactory factory;

  public MapTypeAdapter(MapTypeAdapterFactory factory, Gson context, Type keyType, TypeAdapter<K> keyTypeAdapter,
      Type valueType, TypeAdapter<V> valueTypeAdapter, ObjectConstructor<? extends Map<K, V>> constructor) {
    super();
    this.factory = factory;
    // Both adapters are wrapped so that a value whose runtime class is more specific than the
    // declared type can be handled by the adapter for that runtime type.
    this.keyAdapter = new TypeAdapterRuntimeTypeWrapper<>(context, keyTypeAdapter, keyType);
    this.valueAdapter = new TypeAdapterRuntimeTypeWrapper<>(context, valueTypeAdapter, valueType);
    this.constructor = constructor;
  }

  @Override
  public final Map<K, V> read(JsonReader in) throws IOException {
    // The first token picks the shape. NULL yields a null map, BEGIN_ARRAY means pair form, and
    // any other token is read as an object.
    JsonToken peek = in.peek();
    if (peek == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // A fresh map is made on each call, so no state carries over between reads.
    Map<K, V> map = constructor.construct();

    if (peek == JsonToken.BEGIN_ARRAY) {
      in.beginArray();
      while (in.hasNext()) {
        // Each entry is its own inner array, for example [[1,"a"],[2,"b"]], and must hold exactly
        // a key then a value before endArray.
        in.beginArray();
        K key = keyAdapter.read(in);
        // put returns the previous value, so a non-null result means the key was already present.
        // The exception message is built from strings[0] followed by the key.
        if (map.put(key, valueAdapter.read(in)) != null) {
          throw new JsonSyntaxException(strings[0] + key);
        }
        in.endArray();
      }
      in.endArray();
    } else {
      in.beginObject();
      while (in.hasNext()) {
        // Turns the pending property name into a value token so keyAdapter can parse it like any
        // other value, for example the name "5" into an Integer 5.
        JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
        K key = keyAdapter.read(in);
        if (map.put(key, valueAdapter.read(in)) != null) {
          throw new JsonSyntaxException(strings[0] + key);
        }
      }
      in.endObject();
    }
    return map;
  }

  @Override
  public final void write(JsonWriter out, Map<K, V> map) throws IOException {
    if (map == null) {
      out.nullValue();
    } else if (!factory.complexMapKeySerialization) {
      out.beginObject();
      for (Entry<K, V> entry : map.entrySet()) {
        // A null key becomes the name "null" here, and any other key uses its toString.
        out.name(String.valueOf(entry.getKey()));
        valueAdapter.write(out, entry.getValue());
      }
      out.endObject();
    } else {
      // Keys and values go into parallel lists, with index i pairing them, so every key can be
      // converted before the output shape is chosen.
      List<JsonElement> keys = new ArrayList<JsonElement>(map.size());
      List<V> values = new ArrayList<V>(map.size());
      boolean hasComplexKeys = false;
      for (Entry<K, V> entry : map.entrySet()) {
        JsonElement k = keyAdapter.toJsonTree(entry.getKey());
        keys.add(k);
        values.add(entry.getValue());
        // One array or object key is enough to force pair form for every entry.
        hasComplexKeys |= k instanceof JsonArray || k instanceof JsonObject;
      }

      if (hasComplexKeys) {
        out.beginArray();
        for (int i = 0, size = keys.size(); i < size; i++) {
          out.beginArray();
          Streams.write(keys.get(i), out);
          valueAdapter.write(out, values.get(i));
          out.endArray();
        }
        out.endArray();
      } else {
        out.beginObject();
        for (int i = 0, size = keys.size(); i < size; i++) {
          JsonElement keyElement = keys.get(i);
          String name;
          if (keyElement instanceof JsonPrimitive) {
            JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
            if (primitive.isNumber()) {
              // A number key such as 5 becomes the name "5".
              name = String.valueOf(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
              name = Boolean.toString(primitive.getAsBoolean());
            } else if (primitive.isString()) {
              name = primitive.getAsString();
            } else {
              // A JsonPrimitive holds only a number, boolean or string, so this branch is not
              // reached.
              throw new AssertionError();
            }
          } else if (keyElement instanceof JsonNull) {
            // A null key is written under the name held in strings[1].
            name = strings[1];
          } else {
            // Array and object keys cannot reach this point, because any such key sets
            // hasComplexKeys.
            throw new AssertionError();
          }
          out.name(name);
          valueAdapter.write(out, values.get(i));
        }
        out.endObject();
      }
    }
  }

  /**
   * Filled once by the static initializer below. Index 0 is the duplicate-key message prefix in
   * read, and index 1 is the name used for null keys in write.
   */
  private static final String[] strings;

  // Strings are stored XOR-masked and unmasked once at class load.
  static {
    String[] masked = {"", ""};
    String[] plain = new String[masked.length];
    for (int idx = 0; idx < masked.length; idx++) {
      char[] buf = masked[idx].toCharArray();
      for (int offset = 0; offset < buf.length; offset++) {
        int key;
        // The XOR key cycles through five values by position, so offset 7 gives 7 % 5 = 2, which
        // selects 22. Applying the same XOR twice restores the original character.
        switch (offset % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 71;
          break;
        }
        buf[offset] = (char) (key ^ buf[offset]);
      }
      // Interning makes equal decoded strings share a single instance.
      plain[idx] = new String(buf).intern();
    }
    strings = plain;
  }
}
