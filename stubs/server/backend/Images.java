// Part of a stand-in for the app's backend, for the tests and the local start: NOT the real server.
// Draws the captcha PNG (seven-segment digits from filled rectangles, no fonts needed) and the
// placeholder phone / listing pictures.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

final class Images {
    /** Segments a..g (top, top right, bottom right, bottom, bottom left, top left, middle) per digit. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
        "abcdefg", "abcdfg"};
    private static final int[] INK = {0x1a237e, 0x004d40, 0x880e4f, 0x3e2723, 0x212121};

    private Images() {
    }

    /** A 160x56 PNG showing the digits of code. */
    static byte[] captchaPng(String code) throws IOException {
        Random r = new Random();
        BufferedImage img = new BufferedImage(160, 56, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, 160, 56, 0xf4f1e4);
        for (int i = 0; i < 60; i++) {
            fill(img, r.nextInt(158), r.nextInt(54), 2, 2, 0xc8c0a8);
        }
        for (int i = 0; i < code.length(); i++) {
            int d = code.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                digit(img, 12 + i * 28, 8 + r.nextInt(6), SEGMENTS[d], INK[i % INK.length]);
            }
        }
        return write(img, "png");
    }

    /** One 20x36 seven-segment digit with 4 px strokes at (x, y): {x, y, w, h} per segment a..g. */
    private static void digit(BufferedImage img, int x, int y, String segs, int rgb) {
        int[][] rects = {{0, 0, 20, 4}, {16, 0, 4, 20}, {16, 16, 4, 20}, {0, 32, 20, 4}, {0, 16, 4, 20},
            {0, 0, 4, 20}, {0, 16, 20, 4}};
        for (int s = 0; s < 7; s++) {
            if (segs.indexOf('a' + s) >= 0) {
                fill(img, x + rects[s][0], y + rects[s][1], rects[s][2], rects[s][3], rgb);
            }
        }
    }

    /** A w x h JPEG: a phone-like block in a colour taken from the name, on white. */
    static byte[] placeholderJpeg(String name, int w, int h) throws IOException {
        int hash = name.hashCode();
        int body = 0x404040 | (hash & 0xbfbfbf);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, w, h, 0xffffff);
        int mx = w / 6;
        int my = h / 10;
        fill(img, mx, my, w - 2 * mx, h - 2 * my, body);
        fill(img, mx + 4, my + 6, w - 2 * mx - 8, h - 2 * my - 16, 0x202830);
        return write(img, "jpg");
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int j = Math.max(0, y); j < Math.min(img.getHeight(), y + h); j++) {
            for (int i = Math.max(0, x); i < Math.min(img.getWidth(), x + w); i++) {
                img.setRGB(i, j, rgb);
            }
        }
    }

    private static byte[] write(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, bos)) {
            throw new IOException("no ImageIO writer for " + format);
        }
        return bos.toByteArray();
    }

    /** File extension for uploaded bytes: from their magic number, else the sent file name, else png. */
    static String extension(byte[] b, String fileName) {
        String head = new String(b, 0, Math.min(4, b.length), java.nio.charset.StandardCharsets.ISO_8859_1);
        String ext = fileName == null || fileName.lastIndexOf('.') < 0 ? ""
                : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return head.startsWith("\u0089PNG") ? "png" : head.startsWith("\u00ff\u00d8") ? "jpg"
                : head.startsWith("GIF") ? "gif" : ext.matches("png|jpe?g|gif|webp") ? ext : "png";
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return ext.matches("png|gif|webp") ? "image/" + ext : ext.matches("jpe?g") ? "image/jpeg"
                : "application/octet-stream";
    }
}
