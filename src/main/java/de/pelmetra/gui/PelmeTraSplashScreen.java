package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Licence;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;

public class PelmeTraSplashScreen {
        
    private PelmeTraSplashScreen() {
    }
    
    public static Image getImage(double scaleX, double scaleY) {
        
        String version = PelmeTra.VERSION.toString();
        String dateString;
        try {
            dateString = Utilities.getDatumString(new SimpleDateFormat("yyyyMMdd").parse("20250602"));
        } catch (Exception e) {
            dateString = "";
        }
        
        // nextUp nudges the product up by one ulp before the cast truncates. A product that lands
        // just below a whole number still yields that number, and 1.0 * 640 gives 640.
        int imageWidth = (int) Math.nextUp(scaleX * 640);
        int imageHeight = (int) Math.nextUp(scaleY * 300);
        
        // The image has no alpha channel. The full-size background fill below covers every pixel.
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        
        GradientPaint gp;
        {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            // From here on, all coordinates are in the 640 x 300 logical space, whatever the scale
            // factors are.
            g2.scale(scaleX, scaleY);

            // Fenster-Hintergrund
            gp = new GradientPaint(0, 0, new Color(  0, 160,   0), 0, 300, new Color(  0,  80,   0));
            g2.setPaint(gp);
            g2.fillRect(0, 0, 640, 300);
        }
        
        // Titel
        gp = new GradientPaint(0, 0, new Color(255, 153,   0), 0, 300, new Color(200, 120,   0));
        g2.setPaint(gp);
        {
            Font font = new Font("Arial", Font.PLAIN, 96);
            g2.setFont(font);
            String s = "\u2666" + "7 - " + "PelmeTra";
            Rectangle2D bounds = bounds(g2, font, s);
            int width = (int) bounds.getWidth();
            int height = (int) bounds.getHeight();
            // Places the text's vertical middle near y = 65. For example, bounds 110 high with a
            // descent of 23 give a baseline of 65 + 55 - 23 = 97.
            int y = 65 + height / 2 - g2.getFontMetrics(font).getDescent();
            // Centres horizontally. A width of 500 gives x = 70, and text wider than 640 gets a
            // negative x and is clipped on both sides.
            int x = (640 - width) / 2;
            g2.drawString(s, x, y);            
        }
        
        // Untertitel
        {
            String s = Licence.VERSION() + " " + version;
            Font font = new Font("Arial", Font.PLAIN, 96);
            // Same family as the title, at half the size.
            font = font.deriveFont(48.0f);
            g2.setFont(font);
            Rectangle2D bounds = bounds(g2, font, s);
            int width = (int) bounds.getWidth();
            int height = (int) bounds.getHeight();
            int y = 170 + height / 2 - g2.getFontMetrics(font).getDescent();
            int x = (640 - width) / 2;
            g2.drawString(s, x, y);            
        }
        
        // Copyright
        {
            String s = "\u00A9 Jan Beispiel" + ", " + dateString;
            Font font = new Font("Arial", Font.PLAIN, 96);
            font = font.deriveFont(24.0f);
            g2.setFont(font);
            Rectangle2D bounds = bounds(g2, font, s);
            int width = (int) bounds.getWidth();
            int height = (int) bounds.getHeight();
            int y = 230 + height / 2 - g2.getFontMetrics(font).getDescent();
            int x = (640 - width) / 2;
            g2.drawString(s, x, y);            
        }

        return image;
    }

    /**
     * Measures with this graphics' render context, so the antialiasing hints and the scale
     * transform are taken into account.
     */
    private static Rectangle2D bounds(Graphics2D g2, Font f, String s) {
        return g2.getFontMetrics(f).getStringBounds(s, g2);
    }
}
