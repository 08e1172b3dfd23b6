/*
 * Draws a faint text watermark over the JDialog or JFrame that holds this panel by making an inner
 * component that window's glass pane. The panel listens to its own show, move and resize events.
 * The first event that finds an enclosing dialog or frame installs the glass pane and sets a flag,
 * so later events do nothing. The glass pane repaints the centered text from its current size on
 * each paint.
 */
package com.selnorio.jswing.a;

import com.selnorio.jswing.common.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A panel that installs a "Trial Only" watermark glass pane on its window.
 * 
 */
public class TrialPanel extends JPanel
{
 private class TrialGlassPane extends JComponent
  {
   public TrialGlassPane()
    {
     super();
     setBackground(SystemColor.red);
     setVisible(true);
    }
   @Override
   public void processEvent(AWTEvent e)
    {
     super.processEvent(e);
    }
   protected void paintComponent(Graphics g)
    {
     Graphics2D g2 = (Graphics2D)g;
     Font savedFont = g2.getFont();
     Dimension size = getSize();
     // Half the pane's size, minus half the text's width and height, centers the text; a 400-wide
     // pane with 120-wide text starts at x = 200 - 60 = 140.
     int w = size.width / 2;
     int h = size.height / 2;
     g2.setFont(trialFont);
     // string to represent trial
     String display = "JSwing - Trial Only";
     // draw string centered on the component
     int drawX = w - (int)g2.getFontMetrics().stringWidth(display) / 2;
     int drawY = h - (int)g2.getFontMetrics().getHeight() / 2;
     // semi-transparent red text
     int c = Color.red.getRed();
     int gr = Color.red.getGreen();
     int b = Color.red.getBlue();
     // An alpha of 50 out of 255 keeps the text mostly transparent, so the window's contents stay
     // readable beneath it.
     g2.setColor(new Color(c,gr,b,50));
     g2.drawString(display,drawX,drawY);
     // Restoring the saved font keeps later painting with this Graphics from using the watermark
     // font.
     g2.setFont(savedFont);
    }
  }
 private Font trialFont =
     new Font("Arial",Font.BOLD,20);
 boolean glassShown = false;
 /**
  * Installs the watermark glass pane on the enclosing JDialog or JFrame
  * the first time this panel is shown, moved or resized.
  */
 public TrialPanel()
  {
   super();
   final TrialGlassPane glassPane = new TrialGlassPane();
   this.addComponentListener(new ComponentAdapter()
   {
    public void componentHidden(ComponentEvent e)
     {
     }
    public void componentMoved(ComponentEvent e)
     {
      handleEvent(e);
     }
    public void componentResized(ComponentEvent e)
     {
      handleEvent(e);
     }
    public void componentShown(ComponentEvent e)
     {
      handleEvent(e);
     }
    private void handleEvent(ComponentEvent e)
     {
      // If no window is found yet, or it is neither a dialog nor a frame, the flag stays false and
      // the next event tries again.
      if(!glassShown)
       {
        Window w = Utils.getWindowForComponent(e.getComponent());
        if(w != null)
         {
          if(w instanceof JDialog)
           {
            JDialog theDialog = (JDialog)w;
            theDialog.setGlassPane(glassPane);
            // Invalidating and then validating makes the window lay out again with the new glass
            // pane.
            theDialog.invalidate();
            theDialog.validate();
            glassPane.setVisible(true);
            glassShown = true;
           }
          else if(w instanceof JFrame)
           {
            JFrame theFrame = (JFrame)w;
            theFrame.setGlassPane(glassPane);
            theFrame.invalidate();
            theFrame.validate();
            glassPane.setVisible(true);
            glassShown = true;
           }
         }
       }
     }
   });
  }
}
