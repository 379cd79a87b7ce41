// Stand-in for the app's backend and web services: map-image rendering (WKT shapes and labels on a plain PNG) with java.awt.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class MapImage {
    private static final Pattern RING = Pattern.compile("\\(([^()]+)\\)");

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Draws every ring of the WKT shapes (lng lat pairs, Web Mercator) fitted into the image, each with its label at its centre. */
    static byte[] render(int width, int height, List<String> wkts, List<String> labels, String color, int padding, String address) throws IOException {
        List<List<double[]>> shapes = new ArrayList<>();
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (String wkt : wkts) {
            List<double[]> shape = new ArrayList<>();
            Matcher m = RING.matcher(wkt);
            while (m.find()) {
                for (String pair : m.group(1).split(",")) {
                    String[] p = pair.trim().split("\\s+");
                    double lng = Double.parseDouble(p[0]), lat = Double.parseDouble(p[1]);
                    double x = Math.toRadians(lng), y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
                    shape.add(new double[]{x, y});
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
            shapes.add(shape);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, width, height);
        Color stroke = Color.decode(color);
        double margin = padding + Math.min(width, height) * 0.05;
        double scale = Math.min((width - 2 * margin) / Math.max(maxX - minX, 1e-12), (height - 2 * margin) / Math.max(maxY - minY, 1e-12));
        double offX = (width - (maxX - minX) * scale) / 2, offY = (height - (maxY - minY) * scale) / 2;
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, height / 30)));
        for (int i = 0; i < shapes.size(); i++) {
            Path2D path = new Path2D.Double();
            double cx = 0, cy = 0;
            for (double[] p : shapes.get(i)) {
                double x = offX + (p[0] - minX) * scale, y = height - offY - (p[1] - minY) * scale;
                if (path.getCurrentPoint() == null) path.moveTo(x, y); else path.lineTo(x, y);
                cx += x / shapes.get(i).size();
                cy += y / shapes.get(i).size();
            }
            g.setColor(new Color(stroke.getRed(), stroke.getGreen(), stroke.getBlue(), 80));
            g.fill(path);
            g.setColor(stroke);
            g.setStroke(new BasicStroke(2));
            g.draw(path);
            if (i < labels.size()) {
                g.setColor(Color.BLACK);
                g.drawString(labels.get(i), (float) (cx - g.getFontMetrics().stringWidth(labels.get(i)) / 2.0), (float) cy);
            }
        }
        if (address != null) {
            g.setColor(Color.DARK_GRAY);
            g.drawString(address, 10, height - 10);
        }
        g.dispose();
        return png(image);
    }

    /** A plain 256-pixel history tile showing its date and z/x/y. */
    static byte[] tile(String date, String zxy) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xDDE3D0));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 255, 255);
        g.drawString(date, 10, 20);
        g.drawString(zxy, 10, 36);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
