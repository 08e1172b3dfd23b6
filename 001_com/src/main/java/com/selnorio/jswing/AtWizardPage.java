package com.selnorio.jswing;

import com.selnorio.jswing.common.InsetsPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

/**
 * Abstract impl for Wizard page.
 */
public abstract class AtWizardPage extends InsetsPane implements ActionListener {
	
	protected String pageTitle;
	protected Container pageContainer;
	protected JComponent focusOwner;

	/**
	 * Constructor
	 * @param pageTitle
	 * @param focusOwner
	 */
	public AtWizardPage(String pageTitle, JComponent focusOwner) {
		super();
		this.pageTitle = pageTitle;
		// May be null. The dialog then leaves focus settings and the default button unchanged.
		this.focusOwner = focusOwner;
		// Runs inside this constructor, before subclass field initializers, so an override must
		// not depend on subclass fields.
		pageContainer = createContentPane();
		this.setLayout(new BorderLayout(5,5));
		this.add(pageContainer,BorderLayout.CENTER);
		this.setInsets(new java.awt.Insets(10,10,10,10));
		// Overriding setPageBorder changes the border of every page, since the constructor calls
		// it.
		setPageBorder(this);
	}
	/**
	 * Set the border of the page
	 * @param page
	 */
	public void setPageBorder(JComponent page) {
		page.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));	
	}
	/**
	 * Create the page content pane of your wizard page
	 * return
	 */
	public abstract Container createContentPane() ;

	/**
	 * @param pageTitle The pageTitle to set.
	 */
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	/**
	 * @return Returns the pageTitle.
	 */
	public String getPageTitle() {
		return pageTitle;
	}
	/**
	 * @param focusOwner The focusOwner to set.
	 */
	public void serFocusOwner(JComponent focusOwner) {
		this.focusOwner = focusOwner;
	}
	/**
	 * @return Returns the focusOwner.
	 */
	public JComponent getFocusOwner() {
		return focusOwner;
	}
	
	/**
	 * ActionPerformed Handler
	 */
	public void actionPerformed(ActionEvent event) {
		
	}
	
}
