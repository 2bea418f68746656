/*
 * Gathers the writable instance fields of a class and its superclasses into a name-keyed map,
 * paired with the class in a TypeInfo that JsonUtility uses to match JSON keys to fields.
 */
package com.pelrovio.gamesdk.net.utilss.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReflectionUtils {

    /**
     * 一个类及其可赋值的字段（按字段名，含父类字段；字段的泛型类型由 Field.getGenericType 给出）
     */
    public static class TypeInfo<T> {
        private final Class<T> type;
        private final Map<String, Field> fields;

        TypeInfo(Class<T> type, Map<String, Field> fields) {
            this.type = type;
            this.fields = fields;
        }

        public Class<T> getType() {
            return type;
        }

        public Map<String, Field> getFields() {
            return fields;
        }
    }

    /**
     * 找出类的实例字段（不含 static、final 和编译器生成的字段）；子类字段覆盖父类同名字段
     */
    public static <T> TypeInfo<T> discoverType(Class<T> clazz) {
        Map<String, Field> fields = new HashMap<String, Field>();
        // Subclass fields are visited first, so containsKey keeps them over same-named superclass
        // fields.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Synthetic fields include an inner class's hidden outer-instance reference, which
                // is not JSON data.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
                        || fields.containsKey(field.getName())) {
                    continue;
                }
                // Lets field.set write private fields later.
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return new TypeInfo<T>(clazz, Collections.unmodifiableMap(fields));
    }
}
