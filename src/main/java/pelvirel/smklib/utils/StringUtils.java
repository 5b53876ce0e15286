/*
 * Collects the ASCII digits of a string into a builder the caller supplies.
 */
package pelvirel.smklib.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 取出字符串中的数字，如 "12名字" 得到 "12"；数字追加到sb后返回sb的内容
     */
    public static String getStrings(StringBuilder sb, String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        // Earlier builder content stays, so sb "7" with "a1b2" returns "712".
        return sb.toString();
    }
}
