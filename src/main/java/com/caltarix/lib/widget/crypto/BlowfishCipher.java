/*
 * Decrypts Blowfish data in CBC mode with PKCS5 padding through the JCE Cipher API. decrypt turns
 * the key and IV strings into bytes with the platform default charset and decodes the ciphertext
 * from hex. It passes these bytes to decryptBytes and builds the result String with the default
 * charset.
 */
package com.caltarix.lib.widget.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class BlowfishCipher {

    
    public static String decrypt(String keyStr, String cipherHex, String ivStr) throws org.apache.commons.codec.DecoderException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Hex.decodeHex throws DecoderException on an odd-length string or a non-hex character.
        return new String(decryptBytes(keyStr.getBytes(), Hex.decodeHex(cipherHex.toCharArray()), ivStr.getBytes()));
    }
    
    /**
     * The IV must be 8 bytes, the Blowfish block size, or init throws
     * InvalidAlgorithmParameterException; a wrong key or corrupted ciphertext usually surfaces as
     * BadPaddingException from doFinal.
     */
    public static byte[] decryptBytes(byte[] keyStr, byte[] cipherText, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(keyStr, "Blowfish");
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
        
        return cipher.doFinal(cipherText);
    }

}
