/*
 * Builds report query strings: bean2Map reads an object's declared fields by reflection into a
 * name-to-value map, and addParams appends each entry to a URL as "&key=value". The FieldName
 * annotation lets a field be sent under another key or be left out. Two endpoint constants are
 * kept alongside.
 */
package com.pelrovio.report_tw;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TwReportService {
    public final static String TW_CHECK_REPORT_URL = "http://stats-a.example/api/datahubp/twapi_check";
    public final static String TW_REPORT_URL = "https://stats-b.example/api/datahubp/";

    /**
     * Each pair is prefixed with "&", so the URL passed in should already have its query start.
     * Values are joined as they are, with no URL encoding. A null value is written as "null", and
     * pair order follows HashMap iteration. For example, a field level=5 adds "&level=5".
     */
    public static <T> String addParams(String url,T obj){
        if(obj==null)
            return url;
        Map<String,Object> map = bean2Map(obj);
        for (Map.Entry<String,Object> entry:map.entrySet()) {
            // An annotation that keeps the default empty value produces an empty key, which
            // bean2Map still stores but which is dropped here.
            if(entry.getKey()==null ||TextUtils.isEmpty(entry.getKey()))
                continue;
            url +="&"+entry.getKey()+"="+entry.getValue();
        }
        return url;
    }

    /**
     * 将对象转成HashMap
     *
     * @param object
     * @return
     */
    public static <T> Map<String, Object> bean2Map(T object) {
        // Only fields declared on the object's own class are read, not inherited ones. If any step
        // throws, including a null object, the exception is swallowed and whatever was collected
        // so far is returned.
        Map<String, Object> result = new HashMap<>();
        try {
            // 通过反射获取类的定义字段
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                FieldName fieldName = f.getAnnotation(FieldName.class);
                if (fieldName == null) {
                    // These two names are skipped only for unannotated fields. An annotated field
                    // is controlled by its annotation alone.
                    if(f.getName().equals("$change")||f.getName().equals("serialVersionUID"))
                        continue;
                    result.put(f.getName(), f.get(object));
                } else if (!fieldName.Ignore()) {
                    result.put(fieldName.value(), f.get(object));
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 为字段起别名
     */
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldName {
        String value() default "";
        // When true, the field is left out of the map whatever value is set.
        boolean Ignore() default false;
    }
}
