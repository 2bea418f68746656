/*
 * Builds a model instance from JSON by reflection. createStrongObjectFromJSON parses the text and
 * passes it with a ReflectionUtils.TypeInfo to fromJSONObject. That method creates the instance
 * through its no-argument constructor and fills each field whose name matches a JSON key. convert
 * chooses the conversion from the field's generic type and recurses into list elements and nested
 * objects, getting each nested TypeInfo from ReflectionUtils.discoverType.
 */
package com.pelrovio.gamesdk.net.utilss.json;

import com.pelrovio.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 把 JSON 对象按字段名映射成强类型对象：支持模型用到的嵌套对象、List&lt;X&gt;、int、boolean 和字符串；
 * String 字段收到 JSON 对象或数组时保存其 JSON 文本。未知的键和 null 值忽略。
 */
public class JsonUtility {

    public static <T> T createStrongObjectFromJSON(ReflectionUtils.TypeInfo<T> type, String json) throws Exception {
        return fromJSONObject(type, new JSONObject(json));
    }

    private static <T> T fromJSONObject(ReflectionUtils.TypeInfo<T> type, JSONObject object) throws Exception {
        // A class without a no-argument constructor throws NoSuchMethodException to the caller;
        // private constructors work because access is forced.
        Constructor<T> constructor = type.getType().getDeclaredConstructor();
        constructor.setAccessible(true);
        T instance = constructor.newInstance();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field = type.getFields().get(key);
            Object value = object.get(key);
            // Unmatched keys and explicit nulls leave the field at its constructor default.
            if (field == null || value == JSONObject.NULL) {
                continue;
            }
            field.set(instance, convert(field.getGenericType(), value));
        }
        return instance;
    }

    private static Object convert(Type target, Object value) throws Exception {
        Class<?> cls = rawClass(target);
        if (cls == String.class) {
            return value.toString();
        }
        if (cls == int.class) {
            // Strings go through BigDecimal and intValue truncates, so "12.9" becomes 12;
            // non-numeric text throws NumberFormatException.
            return toNumber(value).intValue();
        }
        if (cls == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            // Example: the numbers 1 or 2 give true and 0 gives false; the strings "TRUE" or "1"
            // give true, and any other string gives false.
            return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
        }
        if (List.class.isAssignableFrom(cls)) {
            // A raw List field gets Object as its element type, so its items stay org.json values.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
            Type elementType = target instanceof ParameterizedType
                    ? ((ParameterizedType) target).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                list.add(item == JSONObject.NULL ? null : convert(elementType, item));
            }
            return list;
        }
        if (value instanceof JSONObject && cls != Object.class) {
            return fromJSONObject(ReflectionUtils.discoverType(cls), (JSONObject) value);
        }
        // Any other value is returned unchanged, and field.set throws if it does not fit the field
        // type, for example a string for a double.
        return value;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        return new BigDecimal(value.toString().trim());
    }
}
