/*
 * Finds the Cancel button of a new JFileChooser through Swinger.findComponent and a
 * ComponentTester, relabels it, then opens the dialog so the new label shows.
 */
package edu.stanford.slac.swing.util.example;

import edu.stanford.slac.swing.util.ComponentTester;
import edu.stanford.slac.swing.util.Swinger;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class SwingerExample {
    
    public static void main(String[] args) {
        JFileChooser jfc = new JFileChooser();
        Component cancelButton= Swinger.findComponent(jfc, new ComponentTester() {
            @Override
            public boolean isMyComponent(Component component) {
                if(!(component instanceof JButton)) return false;
                JButton b = (JButton) component;
                String bLabel=b.getText();
                // Matches only a JButton whose text is exactly "Cancel"; the null check keeps
                // buttons without text from matching.
                return bLabel!=null && bLabel.equals("Cancel");
            }
        });
        ((JButton)cancelButton).setText("Found!!!");
        // A null parent leaves the open dialog with no owner window.
        jfc.showOpenDialog(null);
    }
    
}
