package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.ac;
import com.google.gson.jpush.af;
import com.google.gson.jpush.k;
import com.google.gson.jpush.w;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.c;
import com.google.gson.jpush.b.d;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.ag;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class MapTypeAdapter<K, V> extends com.google.gson.jpush.al<Map<K, V>> {
  private final com.google.gson.jpush.al<K> keyAdapter;
  private final com.google.gson.jpush.al<V> valueAdapter;
  private final ae<? extends Map<K, V>> constructor;
  final l factory;

  public MapTypeAdapter(l factory, k context, Type keyType, com.google.gson.jpush.al<K> keyTypeAdapter,
      Type valueType, com.google.gson.jpush.al<V> valueTypeAdapter, ae<? extends Map<K, V>> constructor) {
    super();
    this.factory = factory;
    this.keyAdapter = new y<>(context, keyTypeAdapter, keyType);
    this.valueAdapter = new y<>(context, valueTypeAdapter, valueType);
    this.constructor = constructor;
  }

  @Override
  public final Map<K, V> a(a in) {
    c peek = in.f();
    if (peek == c.i) {
      in.j();
      return null;
    }

    Map<K, V> map = constructor.a();

    if (peek == c.a) {
      in.a();
      while (in.e()) {
        in.a();
        K key = keyAdapter.a(in);
        if (map.put(key, valueAdapter.a(in)) != null) {
          throw new af(z_0[0] + key);
        }
        in.b();
      }
      in.b();
    } else {
      in.c();
      while (in.e()) {
        com.google.gson.jpush.internal.u_2.a_4.a(in);
        K key = keyAdapter.a(in);
        if (map.put(key, valueAdapter.a(in)) != null) {
          throw new af(z_0[0] + key);
        }
      }
      in.d();
    }
    return map;
  }

  @Override
  public final void a(d out, Map<K, V> map) throws IOException {
    if (map == null) {
      out.f();
    } else if (!factory.b_3) {
      out.d();
      for (Entry<K, V> entry : map.entrySet()) {
        out.a(String.valueOf(entry.getKey()));
        valueAdapter.a(out, entry.getValue());
      }
      out.e();
    } else {
      List<w> keys = new ArrayList<w>(map.size());
      List<V> values = new ArrayList<V>(map.size());
      boolean hasComplexKeys = false;
      for (Entry<K, V> entry : map.entrySet()) {
        w k = keyAdapter.a(entry.getKey());
        keys.add(k);
        values.add(entry.getValue());
        hasComplexKeys |= k instanceof com.google.gson.jpush.t || k instanceof com.google.gson.jpush.z;
      }

      if (hasComplexKeys) {
        out.b();
        for (int i = 0, size = keys.size(); i < size; i++) {
          out.b();
          ag.a(keys.get(i), out);
          valueAdapter.a(out, values.get(i));
          out.c();
        }
        out.c();
      } else {
        out.d();
        for (int i = 0, size = keys.size(); i < size; i++) {
          w keyElement = keys.get(i);
          String name;
          if (keyElement instanceof ac) {
            ac primitive = keyElement.j();
            if (primitive.k()) {
              name = String.valueOf(primitive.b());
            } else if (primitive.a()) {
              name = Boolean.toString(primitive.g());
            } else if (primitive.l()) {
              name = primitive.c();
            } else {
              throw new AssertionError();
            }
          } else if (keyElement instanceof com.google.gson.jpush.y) {
            name = z_0[1];
          } else {
            throw new AssertionError();
          }
          out.a(name);
          valueAdapter.a(out, values.get(i));
        }
        out.e();
      }
    }
  }

  private static final String[] z_0;

  // Strings are stored XOR-masked and unmasked once at class load.
  static {
    String[] masked = {"", ""};
    String[] plain = new String[masked.length];
    for (int idx = 0; idx < masked.length; idx++) {
      char[] buf = masked[idx].toCharArray();
      for (int offset = 0; offset < buf.length; offset++) {
        int key;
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
      plain[idx] = new String(buf).intern();
    }
    z_0 = plain;
  }
}
