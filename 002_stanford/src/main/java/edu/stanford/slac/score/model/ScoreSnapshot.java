package edu.stanford.slac.score.model;

import gov.sns.tools.data.DataTable;

import java.sql.Timestamp;

/**
 * A SCORE snapshot: its number, time, comment, golden flag ("Y" or "N") and configuration title,
 * and one ScoreRecord per row. Built from a region's group rows, its values are NaN until they
 * are set; built from a stored snapshot's rows, it holds their saved values.
 * <p>
 * Record keys: system, type (the subsystem), spName, rbName, use_rb, madname, provider_id,
 * z_val, wavefrm_ind, wavefrm_type, spSavedVal (a Double, or a String when wavefrm_ind is "Y")
 * and rbSavedVal (a Double).
 */
public class ScoreSnapshot {
	private final Data data = new Data();
	private String snap_id = null;
	private Timestamp timestamp = null;
	private String comment = null;
	private String golden = "N";
	private String configTitle = null;

	/**
	 * The rows of a snapshot, as a table of ScoreRecords.
	 */
	public static class Data {
		private final DataTable dataTable = new DataTable();

		public DataTable getDataTable() {
			return dataTable;
		}
	}

	public ScoreSnapshot(ScoreRow[] rows) {
		for (ScoreRow row : rows) {
			ScoreRecord record = new ScoreRecord(data.getDataTable());
			record.setValueForKey(row.getSystem(), "system");
			record.setValueForKey(row.getSubSystem(), "type");
			record.setValueForKey(row.getSPName(), "spName");
			record.setValueForKey(row.getRBName(), "rbName");
			record.setValueForKey(row.getUseRB(), "use_rb");
			record.setValueForKey(row.getMadname(), "madname");
			record.setValueForKey(row.getProviderId(), "provider_id");
			record.setValueForKey(row.getZValue(), "z_val");
			record.setValueForKey(row.getWaveformInd(), "wavefrm_ind");
			record.setValueForKey(row.getWaveformType(), "wavefrm_type");
			if (row.getWaveformInd().equals("Y"))
				record.setValueForKey(row.getWaveformSPVal(), "spSavedVal");
			else
				record.setValueForKey(row.getSPValue(), "spSavedVal");
			record.setValueForKey(row.getRBValue(), "rbSavedVal");
			data.getDataTable().add(record);
		}
	}

	public Data getData() {
		return data;
	}

	public int getRowCount() {
		return data.getDataTable().records().size();
	}

	public String getSnap_id() {
		return snap_id;
	}

	public void setSnap_id(String snap_id) {
		this.snap_id = snap_id;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGolden() {
		return golden;
	}

	public void setGolden(String golden) {
		this.golden = golden;
	}

	public String getConfigTitle() {
		return configTitle;
	}

	public void setConfigTitle(String configTitle) {
		this.configTitle = configTitle;
	}
}
