/*
 * Shows a dialog that lists the stored snapshots of one region and lets the user pick one, whose
 * time is then read through getTime. The constructor connects a ScoreDataModel to the region,
 * wraps it in a ChooserTableModel, builds the title, table and button panels, and then shows
 * itself. buildTable fills the shared model before the table is displayed. Open (with a row
 * selected) and Cancel both disconnect the model and dispose the dialog, so each instance serves
 * one choice.
 */
package edu.stanford.slac.score.api;

import edu.stanford.slac.logapi.MessageLogAPI;
import edu.stanford.slac.score.model.ScoreDataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;

public class SnapshotChooser extends JDialog implements ActionListener{

	private JPanel topPanel;
	private JPanel tablePanel;
    private JPanel botPanel = null;

	private JButton openButton = null;
	private JButton cancelButton = null;		

	private JTable snapshotTable;		
	private String region;
	private ScoreDataModel theModel;
	private MessageLogAPI theErr;
	private Timer timer;
	private ChooserTableModel snapshotTableModel;

	/**
	 * Stays null until Open is pressed with a row selected, and is set to null on Cancel; for a
	 * modal chooser, callers read it after the constructor returns.
	 */
	private Timestamp time = null;
	public Timestamp getTime(){ return time; }	
		
	public SnapshotChooser (JFrame frame, boolean modal, String region)
	{   super(frame, "Snapshot Chooser", modal);

	    setSize(1000,600);
	    this.region = region;			

		// If the log instance cannot be obtained, the error is printed and theErr stays null.
		try{
			System.out.println("get err instance ");
			theErr = MessageLogAPI.getInstance("SCORE Chooser");
		}catch(Exception e){		
			System.out.println("error getting the err");
		}
		// The model is connected and given the region before the table model wraps it, because
		// buildTable queries it for this region's snapshots.
		theModel = new ScoreDataModel();
		theModel.connect();
		theModel.setType(region);			
		snapshotTableModel  = new ChooserTableModel(theModel);

		//TOP: build the TOP panel
		topPanel = new JPanel(new BorderLayout());
		topPanel.setPreferredSize(new Dimension(120,50));
		topPanel.add(new JLabel ("  Snapshot Chooser for Region:   "), BorderLayout.WEST);
		topPanel.add(new JLabel(region), BorderLayout.CENTER);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		//CENTER: build the center panel
		tablePanel = new JPanel(new BorderLayout());

	    buildTable();
		getContentPane().add(tablePanel, BorderLayout.CENTER);			

		//BOTTOM: build the BOTTOM panel
		botPanel = new JPanel();
		getContentPane().add(botPanel,  BorderLayout.SOUTH);

		openButton = new JButton ("Open");
		openButton.addActionListener(this);
		openButton.setPreferredSize (new Dimension (80, 30));
		botPanel.add (openButton);

		cancelButton = new JButton ("Cancel");
		cancelButton.addActionListener(this);
		cancelButton .setPreferredSize (new Dimension (80, 30));
		botPanel.add (cancelButton);

		pack();
		setLocationRelativeTo(frame);
		// When modal is true, this call blocks until actionPerformed disposes the dialog.
		this.setVisible(true);
    }


	public void actionPerformed(ActionEvent e) {
		if (openButton == e.getSource()) {
			System.err.println("User chose open.");

			// With no row selected, Open only prints a notice, and the dialog stays open with time
			// unchanged.
			if(snapshotTable.getSelectedRow() == -1) System.out.println("no snapshot selected yet");
			else {
				time = snapshotTableModel.getSelectedDate(snapshotTable.getSelectedRow());

				theModel.disconnect();
				this.dispose();
			}
		} else if (cancelButton == e.getSource()) {
			System.err.println("User chose cancel.");
			theModel.disconnect();
			this.dispose();
			time = null;
		}
	}


	protected void buildTable() {

		// Setting widths on columns 0 to 3 requires the table model to report at least four
		// columns.
		snapshotTable = new JTable(snapshotTableModel);	    

		snapshotTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		snapshotTable.getColumnModel().getColumn(1).setPreferredWidth(180);
		snapshotTable.getColumnModel().getColumn(2).setPreferredWidth(240);
		snapshotTable.getColumnModel().getColumn(3).setPreferredWidth(30);

		JScrollPane tableScrollPane = new JScrollPane (snapshotTable);		  
		tablePanel.add(tableScrollPane, BorderLayout.CENTER); 

		GregorianCalendar gc=new GregorianCalendar(2006,GregorianCalendar.DECEMBER,1);
		Date begin = gc.getTime();
		Date end = new Date();
										
		// Loads the region's snapshots between a fixed calendar start and the current time into
		// the model that ChooserTableModel reads. The change event then makes the table redraw
		// with them.
		theModel.fetchScoreSnapshots(region, begin, end);
		snapshotTableModel.fireTableDataChanged();
	}
}
