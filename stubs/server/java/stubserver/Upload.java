// Stand-in for the vendor API server: one file part of a multipart upload, as the server received it.
package stubserver;

public class Upload {

    /** Multipart field name, e.g. "img1" or "vendorPic". */
    public final String field;
    /** File name the client sent (may be empty). */
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String field, String fileName, String contentType, byte[] bytes) {
        this.field = field;
        this.fileName = fileName == null ? "" : fileName;
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public String toString() {
        return field + "=" + fileName + " (" + contentType + ", " + bytes.length + " bytes)";
    }
}
