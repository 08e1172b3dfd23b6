/*
 * Builds a dialog with a 0–100 progress bar, a caption, a scrolling message area that can be shown
 * or hidden, two check boxes and a Cancel button. Callers push updates through setProgress and
 * setMessage, which queue their work on the Swing event thread. When a value of 100 arrives, the
 * button is relabelled Close and registered listeners get status 1. If the close-when-done box is
 * ticked, the dialog is also disposed. Cancel hides the dialog and sends status 2 only while the
 * bar is below 100.
 */
package com.selnorio.jswing;

import com.selnorio.jswing.a.a;
import com.selnorio.jswing.common.InsetsPane;
import com.selnorio.jswing.common.ProgressStatusEvent;
import com.selnorio.jswing.common.ProgressStatusListener;
import com.selnorio.jswing.common.Utils;
import com.selnorio.jswing.resources.JSwingMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Class contains code to implement a progress-meter dialog box. This dialog
 * wraps a progress bar used to indicate the overall task completion rate. It
 * also offers a status window as well as a check box to indicate whether the
 * component window should be closed after the task has completed.
 */

public class AtProgressDialog extends JDialog
{
	/** The progress bar that shows the current state of the progress. */
	private JProgressBar	progressBar;

	/** Check box shown to the user */
	private JCheckBox		closeWhenDoneBox;

	/**
	 * Its initial selection is the constructor's showDetails flag, and each toggle adds or removes
	 * detailsPane from mainPane.
	 */
	private JCheckBox		showDetailsBox;

	/**
	 * Read-only and filled only by setMessage; it lives in detailsPane, so text keeps accumulating
	 * while the details are hidden.
	 */
	private JTextArea		messageArea;

	/**
	 * Raw Vector of ProgressStatusListener; addProgressStatusListener rejects duplicates, so each
	 * listener is called once per event.
	 */
	private Vector			listeners		= new Vector();

	private String			labelText;

	private Component		parent;

	/**
	 * Keeps the same cancel listener after setProgress(100) relabels it Close.
	 */
	private JButton			cancelButton;

	/**
	 * Holds the progress panel at NORTH, the details pane at CENTER while shown, and the check
	 * boxes at SOUTH.
	 */
	private InsetsPane		mainPane;

	/**
	 * Created once in buildLayout and then repeatedly added to or removed from mainPane, so its
	 * scroll pane and text survive toggling.
	 */
	private InsetsPane		detailsPane;

	public AtProgressDialog ( String title, String labelText, Dialog parent, boolean modal, boolean showDetails )
	{
		super( parent, title, modal );

		this.parent = parent;
		this.labelText = labelText;

		buildLayout( parent, showDetails );
	}

	public AtProgressDialog ( String title, String labelText, Frame parent, boolean modal, boolean showDetails )
	{
		super( parent, title, modal );

		this.parent = parent;
		this.labelText = labelText;

		buildLayout( parent, showDetails );
	}

	/**
	 * Use this method to set the default border type on the main panel for
	 * this dialog.
	 *
	 * @param panel The panel
	 */
	protected void setContentPaneBorder ( JComponent panel )
	{
		panel.setBorder( new EtchedBorder() );
	}

	/**
	 * The two window sizes here, 500x280 with details and 500x175 without, must match the bounds
	 * set in showDetailsActionPerformed or toggling will resize inconsistently.
	 */
	private void buildLayout ( Container parent, boolean showDetails )
	{
		JPanel p;

		// Setup the primary content pane
		mainPane = new InsetsPane( new BorderLayout( 5, 5 ) );
		mainPane.setInsets( new Insets( 5, 5, 5, 10 ) );
		setContentPaneBorder( mainPane );

		// Setup the progress bar
		progressBar = new JProgressBar( 0, 100 );

		progressBar.setBorderPainted( true );
		progressBar.setValue( 0 );
		// The initial text appends the resource string for PERCENT, whereas setProgress later
		// writes a literal "%".
		progressBar.setString( "0" + JSwingMessages.MESSAGE_RESOURCE.getText( "PERCENT" ) );
		progressBar.setStringPainted( true );

		InsetsPane progressPanel = new InsetsPane( new BorderLayout( 0, 2 ) );
		progressPanel.setInsets( new Insets( 0, 5, 0, 0 ) );
		progressPanel.add( new JLabel( labelText ), BorderLayout.NORTH );
		progressPanel.add( progressBar, BorderLayout.SOUTH );

		// Setup the text area
		messageArea = new JTextArea( 5, 30 );
		messageArea.setBackground( SystemColor.white );
		messageArea.setEditable( false );

		closeWhenDoneBox = new JCheckBox( JSwingMessages.MESSAGE_RESOURCE.getText( "CLOSE_WINDOW_WHEN_COMPLETED" ),
						 false );
		closeWhenDoneBox.setMnemonic( JSwingMessages.MESSAGE_RESOURCE.getMnemonic( "CLOSE_WINDOW_WHEN_COMPLETED" ) );

		mainPane.add( progressPanel, BorderLayout.NORTH );

		JScrollPane scrollPane = new JScrollPane( messageArea );

		detailsPane = new InsetsPane( new BorderLayout( 0, 0 ) );
		detailsPane.setInsets( new Insets( 0, 5, 0, 0 ) );
		detailsPane.add( scrollPane, BorderLayout.CENTER );

		// Create the "Show Details" checkbox
		showDetailsBox = new JCheckBox( JSwingMessages.MESSAGE_RESOURCE.getText( "SHOW_DETAILS" ), showDetails );
		showDetailsBox.setMnemonic( JSwingMessages.MESSAGE_RESOURCE.getMnemonic( "SHOW_DETAILS" ) );
		showDetailsBox.addActionListener( new ActionListener() {
			public void actionPerformed ( ActionEvent e )
			{
				showDetailsActionPerformed( e );
			}
		} );

		if ( showDetails )
		{
			mainPane.add( detailsPane, BorderLayout.CENTER );
			setSize( new Dimension( 500, 280 ) );
		}
		else
		{
			setSize( new Dimension( 500, 175 ) );
		}

		InsetsPane checkBoxPane = new InsetsPane( new BorderLayout( 0, 0 ) );
		checkBoxPane.setInsets( new Insets( 0, 5, 0, 0 ) );
		checkBoxPane.add( closeWhenDoneBox, BorderLayout.WEST );
		checkBoxPane.add( showDetailsBox, BorderLayout.EAST );
		mainPane.add( checkBoxPane, BorderLayout.SOUTH );

		// Setup the "Cancel" button
		cancelButton = new JButton( JSwingMessages.MESSAGE_RESOURCE.getText( "Cancel" ) );
		cancelButton.setMnemonic( JSwingMessages.MESSAGE_RESOURCE.getMnemonic( "Cancel" ) );
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed ( ActionEvent e )
			{
				cancelActionPerformed( e );
			}
		} );

		InsetsPane buttonPane = new InsetsPane( new BorderLayout( 5, 5 ) );
		buttonPane.setInsets( new Insets( 0, 10, 10, 10 ) );
		buttonPane.add( cancelButton, BorderLayout.EAST );

		// Setup the final contentpane
		p = new a();
		p.setLayout( new BorderLayout( 5, 5 ) );

		// Padding between the inner and outer borders
		InsetsPane iPane = new InsetsPane( new BorderLayout( 5, 5 ) );
		iPane.setInsets( new Insets( 10, 10, 10, 10 ) );
		iPane.add( mainPane, BorderLayout.CENTER );
		p.add( iPane, BorderLayout.CENTER );
		p.add( buttonPane, BorderLayout.SOUTH );
		setContentPane( p );

		// Clicking the title-bar close control has no effect, so the dialog is hidden only by the
		// button or by completion with the close-when-done box ticked.
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );

		// Center over the parent container
		Utils.centerOnContainer( parent, this );
		validate();
	}

	public void addProgressStatusListener ( ProgressStatusListener listener )
	{
		// Vector.contains compares with equals, so registering the same listener twice is ignored.
		if ( !listeners.contains( listener ) )
		{
			listeners.add( listener );
		}
	}

	public void removeProgressStatusListener ( ProgressStatusListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * Run the dialog
	 */
	public void start ()
	{
		// For a modal dialog setVisible(true) blocks until the dialog is hidden, so showing it on
		// a separate thread lets start return at once to the caller.
		Runnable showIt = new Runnable() {
			public void run ()
			{
				setVisible( true );
			}
		};

		Thread t = new Thread( showIt );
		t.start();
   }

	void showDetailsActionPerformed ( ActionEvent evt )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run ()
			{
				// Keep the current location while resizing
				Point p = getLocation();

				// Only the height changes; the saved location p keeps the top-left corner fixed,
				// and the width stays 500.
				if ( !showDetailsBox.isSelected() )
				{
					mainPane.remove( detailsPane );
					mainPane.validate();
					setBounds( new Rectangle( p.x, p.y, 500, 175 ) );
				}
				else
				{
					mainPane.add( detailsPane, BorderLayout.CENTER );
					mainPane.validate();
					setBounds( new Rectangle( p.x, p.y, 500, 280 ) );
				}

				validate();
				setVisible( true );
			}
		} );
	}

	void cancelActionPerformed ( ActionEvent evt )
	{
		// Hides without disposing. After completion the value is 100, so pressing the button only
		// hides the dialog.
		setVisible( false );
		// 2 = cancelled; Close after completion reports nothing more
		if ( progressBar.getValue() < 100 )
			fireProgressStatus( new ProgressStatusEvent( this, 2 ) );
	}

	/**
	 * The change is queued on the event thread, so calling isWindowDisposableOnSuccess immediately
	 * afterwards may still return the old state.
	 */
	public void setWindowDisposableOnSuccess ( final boolean disp )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run ()
			{
				closeWhenDoneBox.setSelected( disp );
			}
		} );
	}

	public boolean isWindowDisposableOnSuccess ()
	{
		return closeWhenDoneBox.isSelected();
	}

	public void setTextForTaskCompletionCheckBox ( final String text, final char mnemonic )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run ()
			{
				closeWhenDoneBox.setText( text );
				closeWhenDoneBox.setMnemonic( mnemonic );
				closeWhenDoneBox.repaint();
			}
		} );
	}

	public void setTextForShowDetailsCheckBox ( final String text, final char mnemonic )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run ()
			{
				showDetailsBox.setText( text );
				showDetailsBox.setMnemonic( mnemonic );
				showDetailsBox.repaint();
			}
		} );
	}

	private void fireProgressStatus ( ProgressStatusEvent evt )
	{
		// Listeners are called on the caller's thread; both callers here run on the event thread.
		for ( int i = 0; i < listeners.size(); i++ )
		{
			ProgressStatusListener l = (ProgressStatusListener)listeners.get( i );

			l.progressReported( evt );
		}
	}

	public void setProgress ( final int progress )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run ()
			{
				// Values of 0 or less, or above 100, leave the bar untouched; for example,
				// setProgress(0) cannot reset it and setProgress(150) does nothing. Each call with
				// exactly 100 repeats the relabel and the completion event.
				if ( progress < 100 && progress > 0 )
				{
					progressBar.setValue( progress );
					progressBar.setString( progress + "%" );
					progressBar.setStringPainted( true );
				}
				else if ( progress == 100 )
				{
					progressBar.setValue( progress );
					progressBar.setString( progress + "%" );
					progressBar.setStringPainted( true );
					// The button keeps its cancel listener, so pressing Close after completion
					// still hides the dialog, but reports no cancel.
					cancelButton.setText( JSwingMessages.MESSAGE_RESOURCE.getText( "Close" ) );

					// 1 = completed
					fireProgressStatus( new ProgressStatusEvent( AtProgressDialog.this, 1 ) );

					// If the box is unticked, the dialog stays open showing 100% with the Close
					// button.
					if ( closeWhenDoneBox.isSelected() )
					{
						setVisible( false );
						dispose();
					}
				}
			}
		} );
	}

	public void setMessage ( final String msg )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run ()
			{
				// Every message gets its own line, and moving the caret to the end makes the
				// scroll pane follow the newest line.
				messageArea.append( msg + "\n" );
				messageArea.setCaretPosition( messageArea.getDocument().getLength() );
			}
		} );
	}
}
