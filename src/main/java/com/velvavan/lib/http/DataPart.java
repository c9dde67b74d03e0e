package com.velvavan.lib.http;

/**
 * One file part of a multipart request: the file name sent to the server, its bytes and its MIME
 * type.
 */
public class DataPart {
    private String fileName;
    private byte[] content;
    private String type;

    public DataPart(String name, byte[] data, String mimeType) {
        fileName = name;
        content = data;
        type = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
