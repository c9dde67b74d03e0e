// Stand-in for the vendor API server: splits a multipart/form-data body into text fields and file parts.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Multipart {

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, Map<String, String> fields, List<Upload> files) {
        String boundary = attr(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return;
        pos += delim.length;
        while (pos + 1 < body.length) {
            if (body[pos] == '-' && body[pos + 1] == '-') break;
            if (body[pos] == '\r') pos++;
            if (pos < body.length && body[pos] == '\n') pos++;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) break;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int start = headEnd + 4;
            int end = indexOf(body, nextDelim, start);
            if (end < 0) end = body.length;
            byte[] content = new byte[end - start];
            System.arraycopy(body, start, content, 0, content.length);

            String name = null, fileName = null, type = null;
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String h = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
                String v = line.substring(c + 1).trim();
                if (h.equals("content-disposition")) {
                    name = attr(v, "name");
                    fileName = attr(v, "filename");
                } else if (h.equals("content-type")) {
                    type = v;
                }
            }
            if (name != null) {
                if (fileName != null) files.add(new Upload(name, fileName, type, content));
                else fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + nextDelim.length;
        }
    }

    /** Value of a header attribute such as boundary=..., name="...", filename="...". */
    private static String attr(String header, String key) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq < 0) continue;
            if (!p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
