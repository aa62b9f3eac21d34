/*
 * Splits an int into its decimal digits through its string form, so 305 gives [3, 0, 5]. A
 * negative value throws NumberFormatException on the minus sign.
 */
package com.caltarix.lib.utils;

public class NumberUtils {
    public static int[] splitDigits(int number) {
        String numStr = number + "";
        int[] array = new int[numStr.length()];
        for (int i = 0; i < numStr.length(); i++) {
            array[i] = Integer.parseInt(numStr.substring(i, i + 1));
        }
        return array;
    }

}
