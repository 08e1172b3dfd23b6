/*
 * A read-only table model over a ScoreDataModel's snapshots, one row per snapshot with four
 * columns, reading the row count live from the model. getValueAt wraps every cell of a golden row
 * (golden flag "Y") in an HTML font colour, while getRawValueAt returns plain values for lookups.
 * The helpers map a selected row to its timestamp or id and find the first golden row's date or
 * id.
 */
package edu.stanford.slac.score.api;

import edu.stanford.slac.score.model.ScoreDataModel;

import java.sql.Timestamp;

import javax.swing.table.AbstractTableModel;

  /**
   * This class implements a model for the table displaying snapshot info
   */
  
  public class ChooserTableModel extends AbstractTableModel { 
    protected ScoreDataModel _model;

    /**
     * The indexes here must match the switch cases 0 to 3 and the fixed count of 4 in
     * getColumnCount.
     */
    private String[] columnNames = { "Number","Date","Comment", "Gold"};

    public ChooserTableModel(ScoreDataModel model) {
      _model = model;
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public int getRowCount() { 
      
      return _model.getSnapshots().length; 
    }

    public int getColumnCount() { 
      return 4; 
    }
	
    public boolean isCellEditable(int row, int col) { 
      return false;
    }

    public Object getValueAt(int row, int col) {
      
      Object val = null;
      boolean golden = false;
      

      // Only "Y" marks a golden row, as in the golden lookups below.
      if(_model.getSnapshot(row).getGolden().equals("Y")) golden = true;

      // In a golden row, a snapshot id of "42" becomes "<html><body><font
      // color=...>42</font></body></html>"; a null cell value in a golden row throws on toString.
      switch(col) {
        case 0: // snapshot number
          val = _model.getSnapshot(row).getSnap_id();
          if(golden) return "<html><body><font color=\"#C76114\">"+val.toString() +"</font></body></html>";
	  return val;
        case 1: // date
          val = _model.getSnapshot(row).getTimestamp();
          if(golden) return "<html><body><font color=\"#C76114\">"+val.toString() +"</font></body></html>";
	  return val;
        case 2: // comment
          val = _model.getSnapshot(row).getComment();
          if(golden) return "<html><body><font color=\"#C76114\">"+val.toString() +"</font></body></html>";
	  return val;
        case 3: // Golden
          val = _model.getSnapshot(row).getGolden();
          if(golden) return "<html><body><font color=\"#C76114\">"+val.toString() +"</font></body></html>";
	  return val;
      }
      return val;
    }
    
    public Object getRawValueAt(int row, int col) {
      switch(col) {
        case 0: // snapshot number
          return _model.getSnapshot(row).getSnap_id();
        case 1: // date
          return _model.getSnapshot(row).getTimestamp();
        case 2: // comment
          return _model.getSnapshot(row).getComment();
        case 3: // Golden
          return _model.getSnapshot(row).getGolden();
      }
      // Any column outside 0 to 3 falls back to the snapshot id.
      return _model.getSnapshot(row).getSnap_id();
    }

    protected Timestamp getSelectedDate(int row) {
      
      Timestamp date;
      
      // Rows outside 0 to length-1, such as -1 when nothing is selected, give null.
      if(row >= 0 && row <= _model.getSnapshots().length-1) {
        date = _model.getSnapshot(row).getTimestamp();
      }
      else {
        date = null;
      }
      return date;
    }

    protected int getSelectedSnap_id(int row) {

      String snap_id;

      if(row >= 0 && row <= _model.getSnapshots().length-1) {
        snap_id = _model.getSnapshot(row).getSnap_id();
      }
      else {
        snap_id = null;
      }
    
      // Parses the id string, e.g. "57" gives 57; for a row out of range the null id makes this
      // throw NumberFormatException instead of returning.
      Integer snap = new Integer(snap_id);
      return snap.intValue();
    }

    protected Timestamp getGoldenDate() {
      Timestamp date = null;
      int row = 0;
      String golden = null;
      
      // The first row flagged "Y" wins; if no row is golden the result is null.
      for(row = 0; row<getRowCount(); row++) {
        golden = _model.getSnapshot(row).getGolden();
        if(golden.equals("Y")) {
          date = (Timestamp)getRawValueAt(row, 1);
          break;
        }
      }
      return date;
    }
    
    protected String getGoldenSnap_id() {
      
      String snap_id_str = "";
      int row=0;
      String golden = null;
      
      // Same scan as getGoldenDate, but returns an empty string when no row is golden.
      for(row = 0; row<getRowCount(); row++) {
	golden = _model.getSnapshot(row).getGolden();
        if(golden.equals("Y")) {
	  snap_id_str = _model.getSnapshot(row).getSnap_id();
	  System.out.println("Golden snapshot number = "+snap_id_str);
	  break;
	}
      }  
      
     return snap_id_str;
    }
  }
