package com.caltarix.lib.widget.crypto;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Digests used for request signs, upload ptokens and cache file names.
 */
public enum HashAlgorithm {

    MD5;

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes of input.
     */
    public String hash(String input) {
        return DigestUtils.md5Hex(input);
    }
}
