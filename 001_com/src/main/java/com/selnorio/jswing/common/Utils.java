package com.selnorio.jswing.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ImageIcon;

public final class Utils{
    /**
     * Quality hints built once; callers get only copies, so the shared set cannot be changed
     * through them.
     */
    private static RenderingHints HINTS = new RenderingHints(
        RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    static{
        HINTS.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        HINTS.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        HINTS.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        HINTS.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public static final RenderingHints getRenderingHints(){
        return (RenderingHints)HINTS.clone();
    }

    /**
     * Replaces every existing hint on a Graphics2D; any other Graphics is left as is.
     */
    public static void applyAntiAlias(Graphics g){
        if(g instanceof Graphics2D){
            RenderingHints hints = Utils.getRenderingHints();
            ((Graphics2D)g).setRenderingHints(hints);
        }
    }

    /**
     * Generates a small downward triangle icon on the component's background color.
     * @param c  The component whose background fills the icon.
     * @return the generated icon.
     */
    public static ImageIcon getDefaultImageIcon(Component c){


        // A 10x10 ARGB image is filled with the background colour. The triangle (0,3), (10,3),
        // (5,8) points down and is filled by clipping to it and filling the whole image.
        BufferedImage bimage = new BufferedImage(10,10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)bimage.getGraphics();
        applyAntiAlias(g);
        g.setColor(c.getBackground());
        g.fillRect(0,0, bimage.getWidth(), bimage.getHeight());
        int width = bimage.getWidth();
        int height = bimage.getHeight();
        int[] x = {0,10,5};
        int[] y  = {3,3,8};
        Polygon tri = new Polygon(x,y,3);
        g.setColor(new Color(0,51,51,255));
        g.setClip(tri);
        g.fillRect(0,0,width, height);
        g.dispose();

       return new ImageIcon(bimage);

    }

    /**
     * Returns the printed trace with surrounding whitespace, including the final newline, trimmed.
     */
    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        String stackTrace = sw.getBuffer().toString();
        if (stackTrace != null)
        {
            stackTrace = stackTrace.trim();
        }
        return stackTrace;
    }

    /**
     * Centers the component on the specified container's screen position, clamped to non-negative coordinates.
     * @param container the container to center on.
     * @param componentToCorrectPos the component whose position is corrected.
     */
    public static void centerOnContainer(Container container, Component componentToCorrectPos) {

        if (container == null || componentToCorrectPos  == null) {
            return;
        }
        try {
            Rectangle bounds = container.getBounds();
            // Throws when the container is not showing; the catch below then leaves the component
            // where it was.
            Point loc = container.getLocationOnScreen();

            if (loc == null) {
                loc = bounds.getLocation();
            }

            Dimension size = componentToCorrectPos.getSize();

            // Half sizes use integer division. A container at (100,50) sized 400x300 and a 200x100
            // component give (200,150).
            double centerX = loc.getX() + bounds.width / 2;
            double centerY = loc.getY() + bounds.height / 2;

            double newX = centerX - size.width/2;
            double newY = centerY  - size.height/2;

            // Only the left and top edges are clamped; a large component can still extend past the
            // right or bottom of the screen.
            if(newX < 0) newX = 0;
            if(newY < 0) newY = 0;

            componentToCorrectPos.setLocation((int)newX , (int)newY);
                
        } catch (Throwable e) {
            return;
        }
    }

     /**
     * Retrieves the parent window of the component.
     * @param c could be any component.
     * @return the component itself if it is a window, otherwise its nearest window ancestor, or null if there is none.
     */
    public static Window getWindowForComponent(Component c) {

        if (c == null) {
            return null;
        }
        if (c instanceof Window) {
            return (Window) c;
        }

        Component parent = c.getParent();
        while (parent != null) {
            if (parent instanceof Window) {
                return (Window) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
