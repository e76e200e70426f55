/*
 * Static helpers for shortening text and checking the API level; the private constructor blocks
 * instantiation.
 */
package com.midano.dealsfornordstrom;

import android.os.Build;

public class Util {

    private Util()
    { }

    public static String ShortenText(String origText, int newLength)
    {
        if ( origText == null || origText.isEmpty() )
        {
            // Null and empty input come back unchanged instead of throwing.
            return origText;
        }

        if ( origText.length() > newLength )
        {
            // The result is newLength long: 100 characters at 70 give 67 + 3 = 70.
            return origText.substring(0, newLength - 3) + "...";
        }

        // Text of exactly newLength characters or fewer is returned as is.
        return origText;
    }

    public static boolean IsAPIVersionNewerThan15()
    {
        // JELLY_BEAN is API 16, so this is true from 16 up.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }
}
