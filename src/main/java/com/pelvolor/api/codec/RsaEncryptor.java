/*
 * Encrypts bytes with one fixed RSA public key in raw mode without padding, and returns the
 * ciphertext as a string from Encryptor.encode. Each instance builds its key from the field
 * initialisers at construction, and that is where the constructor's declared exceptions come from.
 */
package com.pelvolor.api.codec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor {
    /**
     * With NoPadding the input, read as a number, must be below the modulus and no longer than the
     * modulus in bytes, or doFinal throws.
     */
    private Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
    private KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    /**
     * Modulus and public exponent, both parsed from hexadecimal strings.
     */
    private RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger("aa4672d381ae1759eb2bbb34a22b19ad4203a8ba736d00b2679df19f00a3f7d2bf7e999177e635177d9ceb3fefbb16ad446e6a909b0b094d2c8b2ce23a4195d8c20e16dff4e905cb0e99ec93abd03c972f9f12290b08ed5ef67bbd878b1e9ced512737229d45c112893d3da88353a02c9705b88db2cb220383ef608b82868ab9", 16), new BigInteger("1000123", 16));
    private RSAPublicKey publicKey = ((RSAPublicKey) this.keyFactory.generatePublic(this.keySpec));

    public RsaEncryptor() throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
    }

    public final String encrypt(byte[] data) throws IOException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Mode 1 is Cipher.ENCRYPT_MODE; the cipher is initialised again on every call, so each
        // encryption starts fresh.
        this.cipher.init(1, this.publicKey);
        return new Encryptor().encode(this.cipher.doFinal(data));
    }
}
