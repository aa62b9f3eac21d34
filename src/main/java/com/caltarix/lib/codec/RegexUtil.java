package com.caltarix.lib.codec;

/**
 * 正则工具类
 *@see     java.lang.String#matches(String)
 */
public class RegexUtil {

    /**
     * 是否匹配规则
     * 如果source为null，则一定不匹配
     * @param regex
     *            如果regex为null会抛出空指针
     */
    public static boolean matches(String source, String regex) {
        // String.matches requires the whole source to match the pattern.
        return source==null?false:source.matches(regex);
    }
}
