package com.selnorio.jswing;

import com.selnorio.jswing.common.InsetsPane;
import com.selnorio.jswing.common.Utils;
import com.selnorio.jswing.common.WizardPageSelectionEvent;
import com.selnorio.jswing.resources.JSwingMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Wizard Dialog Container.
 */

public class AtWizardDialog extends JDialog implements ActionListener {
    
    /**
     * Labels come from the message resource when the class loads. Each label is the action
     * command listeners see, since JButton falls back to its text when no command is set.
     */
    public static final String PREVIOUS = JSwingMessages.MESSAGE_RESOURCE.getText("Previous");
    public static final String NEXT = JSwingMessages.MESSAGE_RESOURCE.getText("Next");
    public static final String OK = JSwingMessages.MESSAGE_RESOURCE.getText("Ok");
    public static final String CANCEL = JSwingMessages.MESSAGE_RESOURCE.getText("Cancel");
    public static final String HELP = JSwingMessages.MESSAGE_RESOURCE.getText("Help");
    public static final String APPLY = JSwingMessages.MESSAGE_RESOURCE.getText("Apply");
    public static final String FINISH = JSwingMessages.MESSAGE_RESOURCE.getText("Finish");
    
    /**
     * Holds Components, but every display path casts entries to AtWizardPage, so a page of any
     * other type throws ClassCastException when shown.
     */
    protected Vector pages = new Vector();
    protected Container pageContainer;
    protected Container actionContainer;
    /**
     * Starts at 0 before any page is displayed. Call showFirst or showPage(0) first; a first
     * showNext would jump straight to index 1.
     */
    private int currentPageIndex;
    
    protected JButton B_Previous = new JButton(PREVIOUS);
    protected JButton B_Next = new JButton(NEXT);
    protected JButton B_Ok = new JButton(OK);
    protected JButton B_Cancel = new JButton(CANCEL);
    protected JButton B_Help = new JButton(HELP);
    protected JButton B_Apply = new JButton(APPLY);
    protected JButton B_Finish = new JButton(FINISH);
    
    protected Vector buttonActionListeners = new Vector();
    
	/**
	 * Constructor
	 * @param parent
	 * @param modal
	 */
	public AtWizardDialog(JFrame parent,boolean modal) {
	    this(parent,"",modal);
	}
    /**
     * Constructor
     * @param parent
     * @param title
     */
    public AtWizardDialog(java.awt.Frame parent,String title) {
        this(parent,title,false);
        
    }
    /**
     * Constructor
     * @param parent
     * @param modal
     */
    public AtWizardDialog(java.awt.Dialog parent,boolean modal) {
        this(parent,"",modal);
        
    }
    /**
     * Constructor
     * @param parent
     * @param title
     */
    public AtWizardDialog(java.awt.Dialog parent,String title) {
        this(parent,title,false);
        
    }    
	/**
	 * Constructor
	 * @param parent
	 * @param title
	 * @param modal
	 */
    public AtWizardDialog(java.awt.Frame parent,String title, boolean modal) {
        super(parent,title,modal);
        buildLayout();
        // Sized before centering so the centering uses the final 400x400 bounds.
        setSize(new Dimension(400,400));
        Utils.centerOnContainer(parent,this);
    }
    /**
     * Constructor
     * @param parent
     * @param title
     * @param modal
     */
    public AtWizardDialog(Dialog parent, String title, boolean modal) {
        super(parent,title, modal);
        buildLayout();
        setSize(new Dimension(400,400));
        Utils.centerOnContainer(parent,this);
    }
    
    private void buildLayout() {
        // Main content pane
        InsetsPane contentPane = new InsetsPane(new BorderLayout(5,5));
        contentPane.setInsets(new java.awt.Insets(10,10,10,10));
        
        // page container
        pageContainer = new JPanel(new BorderLayout(5,5));
        // button container
        actionContainer = new JPanel(new FlowLayout(FlowLayout.TRAILING,5,5));
        
        // add containers
        contentPane.add(pageContainer, BorderLayout.CENTER);
        contentPane.add(actionContainer, BorderLayout.SOUTH);
        
        // Set buuttons
        B_Previous.setActionCommand(PREVIOUS);
        B_Previous.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Previous"));
        // Every button except Previous is replaced by a new instance here. Only these instances
        // are added and wired, so settings made on the field-initialized ones are lost.
        B_Next = new JButton(NEXT);
        B_Next.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Next"));
        B_Finish = new JButton(FINISH);
        B_Finish.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Finish"));
        B_Ok = new JButton(OK);
        B_Ok.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Ok"));
        B_Cancel = new JButton(CANCEL);
        B_Cancel.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Cancel"));
        B_Apply = new JButton(APPLY);
        B_Apply.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Apply"));
        B_Help = new JButton(HELP);
        B_Help.setMnemonic(JSwingMessages.MESSAGE_RESOURCE.getMnemonic("Help"));
        
        // Add buttons in order
        actionContainer.add(B_Previous);
        actionContainer.add(B_Next);
        actionContainer.add(B_Finish);
        actionContainer.add(B_Apply);
        actionContainer.add(B_Ok);
        actionContainer.add(B_Cancel);
        actionContainer.add(B_Help);
        
        // Add this class as Action Listeners
        B_Previous.addActionListener(this);
        B_Next.addActionListener(this);
        B_Ok.addActionListener(this);
        B_Cancel.addActionListener(this);
        B_Help.addActionListener(this);
        B_Apply.addActionListener(this);
        B_Finish.addActionListener(this);
        
        //Close the dialog when Esc is pressed
        ActionListener escListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Esc hides and disposes directly and sends no event to the button listeners.
                setVisible(false);
                dispose();
            }
        };
        
        javax.swing.KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Esc work whichever child holds focus.
        getRootPane().registerKeyboardAction(escListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        // Set content Pane      
        setContentPane(contentPane);
    }
    
    /**
     * Get the focuse Button
     * @return
     */
    public JButton getFocusedButton() {
        // Returns null when no wizard button has focus.
        if (B_Previous.hasFocus()) return B_Previous;
        if (B_Next.hasFocus()) return B_Next;
        if (B_Finish.hasFocus()) return B_Finish;
        if (B_Apply.hasFocus()) return B_Apply;
        if (B_Ok.hasFocus()) return B_Ok;
        if (B_Cancel.hasFocus()) return B_Cancel;
        if (B_Help.hasFocus()) return B_Help;
        
        return null;                
    }
    
    /**
     * Get the Previous Button
     * @return
     */
    public JButton getPreviousButton() {
        return B_Previous;
    }
    /**
     * Get the Next Button
     * @return
     */
    public JButton getNextButton() {
        return B_Next;
    }
    /**
     * Get the Ok Button
     * @return
     */
    public JButton getOkButton() {
        return B_Ok;
    }
    /**
     * Get the Cancel Button
     * @return
     */
    public JButton getCancelButton() {
        return B_Cancel;
    }
    /**
     * Get the Help Button
     * @return
     */
    public JButton getHelpButton() {
        return B_Help;
    }
    /**
     * Get the Apply Button
     * @return
     */
    public JButton getApplyButton() {
        return B_Apply;
    }
    /**
     * Get the Finish Button
     * @return
     */
    public JButton getFinishButton() {
        return B_Finish;
    }
    /**
     * ActionEvent Handler
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        // The dialog never navigates by itself. Registered listeners receive every button event in
        // the order they were added, and one of them must call showNext, showPrevious and so on.
        java.awt.event.ActionListener listener = null;
        for (int i=0;i<buttonActionListeners.size();i++) {
            listener = (java.awt.event.ActionListener)buttonActionListeners.get(i);
            listener.actionPerformed(e);
        }
    }
    /**
     * Register an ActionListener to this object
     * @param listener
     */
    public void addButtonActionListener(ActionListener listener) {
        // Duplicates are ignored, so a listener runs once per click.
        if (!this.buttonActionListeners.contains(listener))
            this.buttonActionListeners.add(listener);
    }
    /**
     * Remove an ActionListener from the an object
     * @param listener
     */
    public void removeButtonActionListener(ActionListener listener) {
        this.buttonActionListeners.remove(listener);    
    }
    /**
     * Hide or show a button
     * NOTE: this method can be used to hide buttons in the wizard because
     * you don't need, the same for if you need to show them in the page
     * @param button
     * @param hide
     */
    public void hideButton(JButton button, boolean hide) {
        // true hides the button and false shows it.
        button.setVisible(!hide);
    }
    /**
     * Add a new page to the wizard at the last position
     * @param page
     */
    public void addPage(Component page) {
        // A page already present is not added again.
        if (!pages.contains(page))
            pages.add(page);    
    }
    /**
     * Add a new page to the wizard in a specified position
     * @param page
     * @param index
     */
    public void addPage(Component page, int index) {
        // A page already present is ignored even if the index differs. The index must be 0..size,
        // or Vector throws ArrayIndexOutOfBoundsException.
        if (!pages.contains(page))
            pages.add(index,page);            
    }
    /**
     * Set the page in a specified position
     * @param page
     * @param index
     */
    public void setPageAt(Component page, int index) {
        // Replaces without the duplicate check, so the same page can end up at two indexes. The
        // index must be below the page count.
        pages.setElementAt(page,index);
    }
    /**
     * Get the page object
     * @param index
     * @return
     */
    public Component getPage(int index) {
        return (Component)pages.get(index);
    }
    /**
     * Return the index of a certain component
     * @param page
     * @return
     */
    public int getPageIndex(AtWizardPage page) {
        // Returns -1 for a page that was never added.
        return pages.indexOf(page);
    }
    /**
     * @return Returns the currentPageIndex.
     */
    public int getCurrentPageIndex() {
        return this.currentPageIndex;
    }
    /**
     * Return the number of pages is currently added
     * @return
     */
    public int getPageCount() {
        return this.pages.size();
    }
    /**
     * Display the specified page
     * @param page
     */
    private void displayPage(AtWizardPage page, int newPageIndex) {
        // Only one page sits in the container at a time. It is validated so the new page is laid
        // out before it shows.
        pageContainer.removeAll();
        pageContainer.add(page,BorderLayout.CENTER);
        this.validate();        
        int direction = WizardPageSelectionEvent.NEXT;
        if (this.currentPageIndex > newPageIndex) {
            direction = WizardPageSelectionEvent.PREVIOUS;
        }
        this.setTitle(page.getPageTitle());
        // make the page's focus owner focusable
        JComponent focusOwner = page.getFocusOwner();
        if (focusOwner != null) {
            focusOwner.setFocusable(true);
            focusOwner.setFocusTraversalKeysEnabled(true);
        }
        if (focusOwner instanceof JButton) {
            getRootPane().setDefaultButton((JButton)focusOwner);
        }
        // Updated only after the page is in place, so the next step counts from the page actually
        // on screen.
        this.currentPageIndex = newPageIndex;
        ((JPanel)this.pageContainer).updateUI();
    }
    /**
     * Show a certain page by index
     * @param index
     */
    public void showPage(int index) {
        // Throws ArrayIndexOutOfBoundsException for a bad index and ClassCastException for a page
        // that is not an AtWizardPage.
        displayPage((AtWizardPage)pages.get(index), index);
    }
    /**
     * Show a certain page by object reference
     * @param page
     */
    public void showPage(AtWizardPage page) {
        if (pages.contains(page)) {
            displayPage(page, pages.indexOf(page));
        }
        else
            throw new RuntimeException("Component was never added as a page to this wizard.");
    }
    /**
     * Show the page after the current shown page
     * The method can throw a RuntimeException if there are not more pages to be shown
     */
    public void showNext() {
        // With 3 pages and current index 2, 2+1 < 3 fails and this throws. From index 0 it shows
        // index 1.
        if (currentPageIndex+1 < this.pages.size() && currentPageIndex+1 >= 0) {
            //if available add number of pages count. i.e. currentPageIndex = 2, showPage(3)
            //if one more than page count, throws RuntimeException 
            int newPageIndex = currentPageIndex+1;
            displayPage((AtWizardPage)pages.get(newPageIndex), newPageIndex);
        }
        else 
            throw new RuntimeException("NEXT: There are no more components to show.");
    }
    
    /**
     * Show the previous page
     * The method can throw a RuntimeException if there are not more pages to be shown
     */
    public void showPrevious() {
        // At index 0, 0-1 >= 0 fails and this throws.
        if (currentPageIndex-1 < this.pages.size() && currentPageIndex-1 >= 0) {
            //if available is not a negative number.
            int newPageIndex = currentPageIndex-1;
            displayPage((AtWizardPage)pages.get(newPageIndex), newPageIndex);
        }
        else 
            throw new RuntimeException("PREVIOUS: There are no more components to show.");
    }

    /**
     * With no pages this does nothing rather than throwing; showFirst behaves the same.
     */
    public void showLast() {
        if (pages.size() > 0) {
            displayPage((AtWizardPage)pages.get(pages.size()-1), pages.size()-1);
            
        }
    }
    
    public void showFirst() {
        if (pages.size() > 0)
            displayPage((AtWizardPage)pages.get(0), 0);    
    }
}
