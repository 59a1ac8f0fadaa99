/*
 * Encrypts and decrypts byte arrays under one AES key, and makes random keys of 16 letters and
 * digits whose UTF-8 bytes are the 16 key bytes. Each call builds its own Cipher, so calls share
 * only keySpec and the random source.
 */
package com.pelvolor.api.codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher of the request data: AES-128/CBC keyed by the 16 characters of the string key.
 * The random IV leads the cipher text.
 */
public final class CipherDecryptor {
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();
    private final SecretKeySpec keySpec;

    /**
     * The key is not checked here; a UTF-8 length other than 16, 24 or 32 bytes fails later in
     * Cipher.init.
     */
    public CipherDecryptor(String key) {
        keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static String createKey() {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        // 20 input bytes pad to a 32-byte body, giving 48 bytes in all; empty input still gives 16
        // + 16.
        byte[] result = new byte[16 + body.length];
        System.arraycopy(iv, 0, result, 0, 16);
        System.arraycopy(body, 0, result, 16, body.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Input under 16 bytes fails when the IV is built; the bytes after the IV must be whole
        // 16-byte blocks.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }
}
