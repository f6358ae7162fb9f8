package com.dordelor.statuswithdraw.Utils;

import java.util.Locale;

/**
 * A status file's type goes by its extension, in any letter case: WhatsApp keeps images as .jpg
 * (.jpeg and .png count too) and videos as .mp4.
 */
public class HelpperMethods {

    public static boolean isImage(String fileName) {
        return fileName.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png)");
    }

    public static boolean isVideo(String fileName) {
        return fileName.toLowerCase(Locale.ROOT).endsWith(".mp4");
    }
}
