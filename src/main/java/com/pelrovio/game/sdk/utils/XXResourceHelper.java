/*
 * Turns a dotted resource reference into an Android resource ID, either through the Resources
 * lookup or by reading the app's generated R class with reflection. The string is split into at
 * most three parts on dots: the second part names the resource type, the third names the resource,
 * and the first is ignored. getResource and getResouceArray both go through getResourceId, which
 * returns the raw static field value, so one yields an int and the other an int array.
 */
package com.pelrovio.game.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 获取资源ID的工具类
 */
public class XXResourceHelper {
    /**
     * 获取资源ID
     * 
     * @param context
     *            上下文
     * @param resId
     *            资源ID
     * @return 方法通过判断参数的合法性,调用Resources.getIdentifier()方法返回资源ID
     */
    public static int getIdentifier(Context context, String resId) {
        if (resId != null) {
            // A limit of 3 keeps any further dots inside the name part; for example
            // "R.drawable.icon" gives type "drawable" and name "icon", while "drawable.icon" gives
            // only two parts and ends in 0.
            String[] arrayId = resId.split("\\.", 3);
            if (arrayId != null && arrayId.length == 3) {
                return context.getResources().getIdentifier(arrayId[2],
                    arrayId[1], context.getPackageName());
            }
        }
        // Null or malformed input gives 0, the same value getIdentifier returns when no resource
        // matches.
        return 0;
    }

    /*
     * 获取到引用原应用程序中对应的id
     */
    public static int getResource(Context context, String resId) {
        int resource = 0;
        String[] arrayId = resId.split("\\.", 3);
        if (arrayId != null && arrayId.length == 3) {
            Object obj = getResourceId(context, arrayId[2], arrayId[1]);

            if (obj != null) {
                // The field must hold a single Integer ID; array fields are read through
                // getResouceArray instead.
                resource = ((Integer) obj).intValue();
            }
        }
        return resource;
    }

    public static int[] getResouceArray(Context context, String resId) {
        String[] arrayId = resId.split("\\.", 3);
        if (arrayId != null && arrayId.length == 3) {
            Object obj = getResourceId(context, arrayId[2], arrayId[1]);
            // A missing field gives an empty array rather than null, so callers can iterate
            // without a check.
            return obj == null ? new int[0] : (int[]) obj;
        } else {
            return new int[0];
        }
    }

    /**
     * 通过反射获取对应的资源ID
     * 
     * @param context
     *            上下文
     * @param resName
     *            对应的资源id字段
     * @param resType
     *            对应的Id类名
     * @return 对应的变量
     */
    private static Object getResourceId(Context context, String resName, String resType) {
        String name = context.getPackageName() + ".R";
        try {
            // Scans the nested classes of <package>.R, such as R.drawable, for one whose simple
            // name equals the type, then returns the first public field whose name matches
            // exactly. Any reflection failure, including a missing R class, is printed and ends in
            // null.
            Class<?>[] component = Class.forName(name).getClasses();
            for (int i = 0; i < component.length; i++) {
                String classname = component[i].getSimpleName();
                if (classname.equals(resType)) {
                    Field[] fieldArray = component[i].getFields();
                    for (int j = 0; j < fieldArray.length; j++) {
                        Field tempField = fieldArray[j];
                        if (tempField.getName().equals(resName)) {
                            // The target is null because R constants are static fields.
                            return tempField.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
