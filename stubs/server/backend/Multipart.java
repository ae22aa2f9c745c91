// Part of a stand-in for the app's backend, for the tests and the local start: NOT the real server.
// A small multipart/form-data parser for the post_mobile.php upload.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=(\"([^\"]*)\"|[^;\\s]*)");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=(\"([^\"]*)\"|[^;\\s]*)");

    private Multipart() {
    }

    /**
     * Splits body by the boundary named in contentType. Parts with a filename go to files (bytes)
     * and fileNames; the others go to fields as UTF-8 text. A repeated name: the last one counts.
     * The body is handled as ISO-8859-1 text, which maps every byte to one char and back.
     */
    static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files,
                      Map<String, String> fileNames) {
        String boundary = group(BOUNDARY, contentType);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = boundary == null || boundary.isEmpty() ? -1 : all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int start = pos + delim.length();
            start += all.startsWith("\r\n", start) ? 2 : all.startsWith("\n", start) ? 1 : 0;
            int next = all.indexOf(delim, start);
            if (next < 0) {
                return;
            }
            int end = all.startsWith("\r\n", next - 2) && next - 2 >= start ? next - 2
                    : all.startsWith("\n", next - 1) && next - 1 >= start ? next - 1 : next;
            String part = all.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            int skip = split >= 0 ? 4 : 2;
            split = split >= 0 ? split : part.indexOf("\n\n");
            if (split >= 0) {
                String disposition = "";
                for (String h : utf8(part.substring(0, split)).split("\r?\n")) {
                    if (h.toLowerCase().startsWith("content-disposition:")) {
                        disposition = h.substring(h.indexOf(':') + 1);
                    }
                }
                String name = group(NAME, disposition);
                String fileName = group(FILENAME, disposition);
                String content = part.substring(split + skip);
                if (name != null && fileName != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    fields.put(name, utf8(content));
                }
            }
            pos = next;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s == null ? "" : s);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
