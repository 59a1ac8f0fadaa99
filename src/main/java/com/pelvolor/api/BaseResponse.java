/*
 * Turns a server reply string into a result code, header options and a data JSONObject that
 * subclasses read through getData. parse first checks the numeric result and throws for the
 * disabled and client-error codes, then reads the head options. It then runs the data string
 * through up to three stages: stream decoding, decryption with the key from BaseRequest.getKey,
 * and gzip decompression. Each stage works on the bytes the previous one produced, or on the raw
 * string bytes if it is the first to run. parse must be called before any subclass accessor, since
 * data stays null until then.
 */
package com.pelvolor.api;

import android.util.Log;

import com.pelvolor.api.codec.CipherDecryptor;
import com.pelvolor.api.codec.DefaultStreamCodec;
import com.pelvolor.api.codec.GzipDecoder;
import com.pelvolor.api.codec.StreamCodec;
import com.pelvolor.api.error.CommandDisabledException;
import com.pelvolor.api.error.ServerDisabledException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 解析返回数据基类
 * 
 */
public class BaseResponse {

    /**
     * Header options: encode and encrypt switch a stage on only when equal to "1", and compression
     * only when equal to "gzip"; any other value or absence skips that stage.
     */
    private String encode;

    private String encrypt;

    private String compression;

    private String server;

    private JSONObject data;

    private JSONObject root;

    private JSONObject head;

    /**
     * Stays 0 when the reply has no "result" key.
     */
    private int result;

    /**
     * Get result data
     */
    protected JSONObject getData() {
        return data;
    }

    protected int state = -1;

    /**
     * Fields are not reset at the start, so a second parse on the same instance keeps header
     * values and data from the first call whenever the new reply omits them.
     */
    public final void parse(String json) throws Exception {
        try {
            byte[] dataByte = null;

            root = new JSONObject(json);
            if (root != null) {/* root不应该为空 */
                if (root.has("result")) {
                    result = root.getInt("result");
                    // 500 also marks the user as logged out before throwing, and 601 and 602 share
                    // one generic Exception. Every other code, including 0 and 200, lets parsing
                    // continue.
                    switch (result) {
                        case 500:
                            ApiConfig.loggedIn = false;
                            throw new ServerDisabledException();
                        case 501:
                            throw new CommandDisabledException();
                        case 601:
                        case 602:
                            throw new Exception("Client error!");
                        default:
                            break;
                    }
                }

                if (root.has("head")) {
                    // The head value is fetched as a string and parsed again as a separate JSON
                    // object.
                    head = new JSONObject(root.getString("head"));

                    if (head.has("server")) {
                        server = head.getString("server");
                    }

                    if (head.has("encode")) {
                        encode = head.getString("encode");
                    }

                    // Reads the key spelled "encypt", which has to match the key name the server
                    // sends.
                    if (head.has("encypt")) {
                        encrypt = head.getString("encypt");
                    }

                    if (head.has("comp")) {
                        compression = head.getString("comp");
                    }
                }

                if (root.has("data")) {
                    final String str = root.getString("data");

                    // Example: head {"encode":"1","comp":"gzip"} sends the data string through
                    // DefaultStreamCodec, skips decryption, gunzips the result and parses it as
                    // text in ApiConfig.charset.
                    if ("1".equals(encode)) {
                        StreamCodec decoder = null;
                        decoder = new DefaultStreamCodec();

                        ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes(ApiConfig.charset));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        decoder.transfer(bais, baos);
                        dataByte = baos.toByteArray();

                        bais.close();
                        baos.close();
                    }

                    if ("1".equals(encrypt)) {
                        // When decoding already ran, decrypt its output; otherwise decrypt the raw
                        // string bytes.
                        if (dataByte != null) {
                            CipherDecryptor decryptor = new CipherDecryptor(BaseRequest.getKey());
                            dataByte = decryptor.decrypt(dataByte);
                        } else {
                            CipherDecryptor decryptor = new CipherDecryptor(BaseRequest.getKey());
                            dataByte = decryptor.decrypt(str.getBytes(ApiConfig.charset));
                        }
                    }

                    if ("gzip".equals(compression)) {
                        if (dataByte != null) {
                            GzipDecoder decoder = new GzipDecoder();
                            dataByte = decoder.decompress(dataByte);
                        } else {
                            GzipDecoder decoder = new GzipDecoder();
                            dataByte = decoder.decompress(str.getBytes(ApiConfig.charset));
                        }
                    }

                    // dataByte stays null only if no stage ran, in which case the data string
                    // itself must be plain JSON.
                    if (dataByte != null) {
                        data = new JSONObject(new String(dataByte, ApiConfig.charset));
                    } else {
                        data = new JSONObject(str);
                    }
                }

                if (ApiConfig.logEnabled) {
                    Log.d("BaseResponse", "mHeadProto=" + head);
                    Log.d("BaseResponse", "mResultProto=" + result);
                    Log.d("BaseResponse", "mDataProto=" + data);
                }
            }
        } catch (Throwable e) {
            // Writing throw before the call tells the compiler this path ends, while rethrow
            // itself throws the original exception. Checked and unchecked errors alike reach the
            // caller unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * @return 服务器状态码
     */
    public final int getResult() {
        return result;
    }

    // Rethrows any exception unchanged, checked ones included, without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
