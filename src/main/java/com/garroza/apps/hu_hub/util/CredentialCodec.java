package com.garroza.apps.hu_hub.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the keys and values kept in the com.garroza.apps.hu_hub.sp.misc preferences. The same
 * text always gives the same code, so a value is looked up under encode of its key's name. null
 * passes through, so a missing value stays missing.
 */
public class CredentialCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String value) {
        if (value == null)
            return null;
        return Base64.encodeToString(value.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null)
            return null;
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF_8);
    }
}
