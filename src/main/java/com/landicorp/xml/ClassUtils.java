/*
 * Reflection helpers that load a config class by name, create it with its no-argument constructor,
 * set or read one declared field, and copy every declared field into an ordered map. Checked
 * failures are printed and returned as null or false, except in getFiled, which throws them.
 */
package com.landicorp.xml;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class ClassUtils {
    public static Class getTestConfigClass(String filePath){
        Class cls=null;
        try {
            cls= Class.forName(filePath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * Needs an accessible no-argument constructor; otherwise null is returned.
     */
    public static Object getTestConfigObject(Class cls){
        Object object=null;
        try {
            object=cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return object;

    }

    /**
     * 反射的类必须使用公共字段
     */
    public static boolean setFiled(Class cls,Object object,String fieldName,Object value){
        boolean isTrue=false;

        try {
            Field field=cls.getDeclaredField(fieldName);
            field.set(object,value);
            isTrue=true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTrue;
    }

    public static Object getFiled(Class cls,Object object,String fieldName,Object value) throws NoSuchFieldException, IllegalAccessException {
        Object obj=null;

            Field field=cls.getDeclaredField(fieldName);
            obj=field.get(object);

        return obj;
    }

    /**
     * 将类中所有成员变量存入map中
     */
    public static LinkedHashMap<String,Object> getClassToMap(Object object){
        LinkedHashMap<String,Object> map=null;
        try {
            map=new LinkedHashMap<String,Object>();
            Class<?> cls=object.getClass();
            Field fieldlist[] = cls.getDeclaredFields();
            for (Field fld : fieldlist) {
                map.put(fld.getName(),fld.get(object));
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            map=null;
        }
        return map;
    }

}
