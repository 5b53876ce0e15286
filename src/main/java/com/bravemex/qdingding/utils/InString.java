/*
 * Formats a price without a trailing .0, so 12.0 becomes "12" while 12.5 stays "12.5".
 */
package com.bravemex.qdingding.utils;

public class InString {

    /**
     * 去掉小数点后的多余0
     */
    public static String getPrice(double price) {
        // The dot is replaced before splitting because split takes a regex in which '.' matches
        // any character. A value printed in exponent form, such as 1.0E7, has "0E7" after the
        // comma and is returned unchanged.
        String[] split = String.valueOf(price).replace(".", ",").split(",");

        if (split[1].contentEquals("0")) {
            return split[0];
        } else {
            return String.valueOf(price);
        }

    }


}
