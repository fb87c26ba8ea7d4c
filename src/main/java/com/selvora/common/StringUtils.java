package com.selvora.common;

public class StringUtils {

    /**
     * The number in value, or dv when it is not one.
     */
    public static Number string2Num(String value, Integer dv) {
        try {
            return Long.valueOf(value.trim());
        } catch (RuntimeException e) {
            return dv;
        }
    }

    /**
     * value parsed as the boxed form of a primitive type (int, long, float, double, boolean, short,
     * byte, char); other names answer the string itself.
     */
    public static Object string2Type(String value, String primitiveTypeName) {
        switch (primitiveTypeName) {
            case "int":
                return Integer.valueOf(value);
            case "long":
                return Long.valueOf(value);
            case "float":
                return Float.valueOf(value);
            case "double":
                return Double.valueOf(value);
            case "boolean":
                return Boolean.valueOf(value);
            case "short":
                return Short.valueOf(value);
            case "byte":
                return Byte.valueOf(value);
            case "char":
                return value.charAt(0);
            default:
                return value;
        }
    }
}
