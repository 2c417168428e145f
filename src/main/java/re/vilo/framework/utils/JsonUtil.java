/*
 * Serializes and parses JSON through two shared Gson instances that differ only in whether null
 * fields are written.
 */
package re.vilo.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class JsonUtil
{
  private static final Gson NULL_SERIALIZING_GSON = createGson(true);
  private static final Gson GSON = createGson(false);

  public static String toJson3(Object object)
  {
    return toJson2(object, true);
  }

  /**
   * Goes through toJson3, so null fields appear as explicit nulls.
   */
  public static String toJson(Object object) {
    return toJson3(object);
  }

  public static String toJson2(Object object, boolean serializeNulls) {
    Gson gson = serializeNulls ? NULL_SERIALIZING_GSON : GSON;
    return gson.toJson(object);
  }

  public static <T> T fromJson(String json, Class<T> classOfT)
  {
    // Parsing ignores the null-serialization setting.
    return NULL_SERIALIZING_GSON.fromJson(json, classOfT);
  }

  public static <T> T fromJson(String json, Type type) {
    return NULL_SERIALIZING_GSON.fromJson(json, type);
  }

  private static Gson createGson(boolean serializeNulls) {
    GsonBuilder builder = new GsonBuilder();
    if (serializeNulls) {
      builder.serializeNulls();
    }

    return builder.create();
  }
}
