// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Real PNG images made at run time with javax.imageio: a solid square of a colour from the seed
 * ("#rrggbb" or "rrggbb"; anything else gives grey). Serve them with {@link Reply#bytes}.
 */
public final class Images {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {
    }

    /** PNG bytes of a size×size square in the colour. */
    public static byte[] png(String colour, int size) {
        Color c = colour(colour);
        return CACHE.computeIfAbsent(c.getRGB() + "/" + size, k -> draw(c, size)).clone();
    }

    /** The colour of "#rrggbb" / "rrggbb", or grey when it is not one. */
    public static Color colour(String colour) {
        String s = colour == null ? "" : colour.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (s.matches("[0-9a-fA-F]{6}")) {
            return new Color(Integer.parseInt(s, 16));
        }
        return Color.GRAY;
    }

    private static byte[] draw(Color c, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = c.getRGB();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, "png", out)) {
                throw new IOException("no PNG writer");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
