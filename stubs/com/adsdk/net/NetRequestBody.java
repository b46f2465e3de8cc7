// Stand-in for the ad SDK's own HTTP API (outside code): a request body of text, bytes sent as one multipart
// part, or a file's bytes.
package com.adsdk.net;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class NetRequestBody {

    public enum Type { TEXT, BYTES, FILE }

    public Type type;
    public NetMediaType mediaType;
    public String text;
    public byte[] bytes;
    private String formName;
    private String fileName;

    public static NetRequestBody text(NetMediaType mediaType, String text) {
        NetRequestBody body = new NetRequestBody();
        body.type = Type.TEXT;
        body.mediaType = mediaType;
        body.text = text;
        return body;
    }

    public static NetRequestBody bytes(String formName, String fileName, byte[] bytes) {
        NetRequestBody body = new NetRequestBody();
        body.type = Type.BYTES;
        body.formName = formName;
        body.fileName = fileName;
        body.bytes = bytes;
        return body;
    }

    public static NetRequestBody file(NetMediaType mediaType, File file) throws IOException {
        NetRequestBody body = new NetRequestBody();
        body.type = Type.FILE;
        body.mediaType = mediaType;
        body.fileName = file.getName();
        body.bytes = Files.readAllBytes(file.toPath());
        return body;
    }

    public String formName() {
        return formName;
    }

    public String fileName() {
        return fileName;
    }
}
