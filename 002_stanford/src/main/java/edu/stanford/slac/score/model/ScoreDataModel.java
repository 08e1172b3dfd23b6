package edu.stanford.slac.score.model;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.score.api.ScoreAPI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The SCORE database: the regions of a facility, each region's group of setpoint/readback rows,
 * and the snapshots saved of a region with their values (tables in score.sql). It is reached
 * over JDBC at the system property score.db.url, as user score.db.user with password
 * score.db.password; the database instance name is only reported.
 * <p>
 * Each fetch keeps its result for the matching getter. A failed fetch is logged and leaves an
 * empty result.
 */
public class ScoreDataModel {
	private static final String ROW_COLUMNS = "system, subsystem, sp_name, rb_name, use_rb, madname, provider_id, z_val, wavefrm_ind, wavefrm_type";
	private static final String SNAPSHOT_COLUMNS = "snap_id, snap_time, comment, golden, config_title";

	private final String facility;
	private final String dbInstance;
	private Connection connection = null;
	private String type = null;
	private ScoreRow[] group = new ScoreRow[0];
	private ScoreSnapshot[] snapshots = new ScoreSnapshot[0];
	private ScoreSnapshot fetchedSnapshot = null;

	/**
	 * Uses ScoreAPI's current facility and database instance.
	 */
	public ScoreDataModel() {
		this(ScoreAPI.getFacility(), ScoreAPI.dbInstance);
	}

	public ScoreDataModel(String facility, String dbInstance) {
		this.facility = facility;
		this.dbInstance = dbInstance;
	}

	public void connect() {
		try {
			connection = DriverManager.getConnection(System.getProperty("score.db.url"),
					System.getProperty("score.db.user"), System.getProperty("score.db.password"));
		} catch (SQLException e) {
			Message.error("SCORE: cannot connect to database " + dbInstance + ": " + e.getMessage());
		}
	}

	public void disconnect() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			Message.error("SCORE: cannot disconnect from database " + dbInstance + ": " + e.getMessage());
		}
		connection = null;
	}

	/**
	 * @param region the region that saveSnapshot stores into
	 */
	public void setType(String region) {
		type = region;
	}

	public String getType() {
		return type;
	}

	/**
	 * Fetches the region's group rows, in their order, with NaN values.
	 */
	public void fetchScoreGroup(String region) {
		try {
			group = readRows("SELECT " + ROW_COLUMNS + ", NULL AS sp_saved_val, NULL AS sp_saved_str, NULL AS rb_saved_val"
					+ " FROM score_group_row WHERE region = ? ORDER BY row_no", region);
		} catch (SQLException e) {
			group = new ScoreRow[0];
			Message.error("SCORE: cannot fetch the group of " + region + ": " + e.getMessage());
		}
	}

	public ScoreRow[] getFetchedScoreGroup() {
		return group;
	}

	/**
	 * Fetches the region's snapshots taken from start to end, latest first, without their rows.
	 */
	public void fetchScoreSnapshots(String region, Date start, Date end) {
		List<ScoreSnapshot> list = new ArrayList<ScoreSnapshot>();
		try (PreparedStatement st = prepare("SELECT " + SNAPSHOT_COLUMNS + " FROM score_snapshot"
				+ " WHERE region = ? AND snap_time BETWEEN ? AND ? ORDER BY snap_time DESC",
				region, new Timestamp(start.getTime()), new Timestamp(end.getTime()));
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				list.add(snapshot(rs, new ScoreRow[0]));
			}
		} catch (SQLException e) {
			Message.error("SCORE: cannot fetch the snapshots of " + region + ": " + e.getMessage());
		}
		snapshots = list.toArray(new ScoreSnapshot[0]);
	}

	public ScoreSnapshot[] getSnapshots() {
		return snapshots;
	}

	public ScoreSnapshot getSnapshot(int row) {
		return snapshots[row];
	}

	/**
	 * Fetches the region's snapshot taken at the time; an empty snapshot if there is none.
	 */
	public void fetchScoreSnapshot(Timestamp time, String region) {
		fetchedSnapshot = fetchSnapshot("snap_time = ?", region, time);
		if (fetchedSnapshot == null)
			fetchedSnapshot = new ScoreSnapshot(new ScoreRow[0]);
	}

	/**
	 * Fetches the region's golden snapshot; null if there is none.
	 */
	public void fetchGoldenSnapshot(String region) {
		fetchedSnapshot = fetchSnapshot("golden = ?", region, "Y");
	}

	public ScoreSnapshot getFetchedSnapshot() {
		return fetchedSnapshot;
	}

	/**
	 * Makes the region's snapshot taken at the time its only golden one; nothing changes if there
	 * is no such snapshot.
	 */
	public void setGoldenSnapshot(Timestamp time, String region) {
		try (PreparedStatement st = prepare(GOLDEN_UPDATE, time, region, region, time)) {
			st.executeUpdate();
		} catch (SQLException e) {
			Message.error("SCORE: cannot set the golden snapshot of " + region + ": " + e.getMessage());
		}
	}

	private static final String GOLDEN_UPDATE = "UPDATE score_snapshot SET golden = CASE WHEN snap_time = ? THEN 'Y' ELSE 'N' END"
			+ " WHERE region = ? AND EXISTS (SELECT 1 FROM score_snapshot WHERE region = ? AND snap_time = ?)";

	/**
	 * Stores the snapshot (its time, comment, configuration title and records) in the region set
	 * by setType, golden if isGold.
	 * 
	 * @throws StateStoreException if it is not stored, e.g. when the region already has a
	 *             snapshot of that time
	 */
	public void saveSnapshot(ScoreSnapshot snapshot, String user, boolean isGold) throws StateStoreException {
		if (connection == null)
			throw new StateStoreException("SCORE: not connected to database " + dbInstance, null);
		try {
			connection.setAutoCommit(false);
			int snapId;
			try (PreparedStatement st = prepare("INSERT INTO score_snapshot (region, snap_time, comment, config_title, saved_by)"
					+ " VALUES (?, ?, ?, ?, ?) RETURNING snap_id", type, snapshot.getTimestamp(), snapshot.getComment(),
					snapshot.getConfigTitle(), user);
					ResultSet rs = st.executeQuery()) {
				rs.next();
				snapId = rs.getInt(1);
			}
			try (PreparedStatement st = prepare("INSERT INTO score_snapshot_row (snap_id, row_no, " + ROW_COLUMNS
					+ ", sp_saved_val, sp_saved_str, rb_saved_val) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
				int rowNo = 0;
				for (Object o : snapshot.getData().getDataTable().records()) {
					ScoreRecord r = (ScoreRecord) o;
					Object sp = r.valueForKey("spSavedVal");
					set(st, snapId, ++rowNo, r.valueForKey("system"), r.valueForKey("type"), r.valueForKey("spName"),
							r.valueForKey("rbName"), r.valueForKey("use_rb"), r.valueForKey("madname"),
							r.valueForKey("provider_id"), r.valueForKey("z_val"), r.valueForKey("wavefrm_ind"),
							r.valueForKey("wavefrm_type"), sp instanceof Double ? sp : null,
							sp instanceof String ? sp : null, r.valueForKey("rbSavedVal"));
					st.addBatch();
				}
				st.executeBatch();
			}
			if (isGold) {
				try (PreparedStatement st = prepare(GOLDEN_UPDATE, snapshot.getTimestamp(), type, type, snapshot.getTimestamp())) {
					st.executeUpdate();
				}
			}
			connection.commit();
		} catch (SQLException e) {
			try {
				connection.rollback();
			} catch (SQLException e2) {
				Message.error("SCORE: " + e2.getMessage());
			}
			throw new StateStoreException("SCORE: snapshot not saved in " + type + ": " + e.getMessage(), e);
		} finally {
			try {
				connection.setAutoCommit(true);
			} catch (SQLException e) {
				Message.error("SCORE: " + e.getMessage());
			}
		}
	}

	/**
	 * @return the regions of the facility, in the order of LCLSRegionsComparator
	 */
	public String[] getScoreTypes() {
		List<String> types = new ArrayList<String>();
		try (PreparedStatement st = prepare("SELECT region FROM score_region WHERE facility = ? ORDER BY region", facility);
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				types.add(rs.getString(1));
			}
		} catch (SQLException e) {
			Message.error("SCORE: cannot fetch the regions of " + facility + ": " + e.getMessage());
		}
		String[] regions = types.toArray(new String[0]);
		Arrays.sort(regions, new LCLSRegionsComparator());
		return regions;
	}

	/**
	 * @return the region's snapshot matching the condition, with its rows; null if none
	 */
	private ScoreSnapshot fetchSnapshot(String condition, String region, Object value) {
		try (PreparedStatement st = prepare("SELECT " + SNAPSHOT_COLUMNS + " FROM score_snapshot WHERE region = ? AND " + condition,
				region, value);
				ResultSet rs = st.executeQuery()) {
			if (rs.next()) {
				return snapshot(rs, readRows("SELECT " + ROW_COLUMNS + ", sp_saved_val, sp_saved_str, rb_saved_val"
						+ " FROM score_snapshot_row WHERE snap_id = ? ORDER BY row_no", rs.getInt("snap_id")));
			}
		} catch (SQLException e) {
			Message.error("SCORE: cannot fetch a snapshot of " + region + ": " + e.getMessage());
		}
		return null;
	}

	private ScoreSnapshot snapshot(ResultSet rs, ScoreRow[] rows) throws SQLException {
		ScoreSnapshot snapshot = new ScoreSnapshot(rows);
		snapshot.setSnap_id(rs.getString("snap_id"));
		snapshot.setTimestamp(rs.getTimestamp("snap_time"));
		snapshot.setComment(rs.getString("comment"));
		snapshot.setGolden(rs.getString("golden"));
		snapshot.setConfigTitle(rs.getString("config_title"));
		return snapshot;
	}

	/**
	 * Reads rows of the row columns and the saved values (as text, which ScoreRow parses).
	 */
	private ScoreRow[] readRows(String sql, Object param) throws SQLException {
		List<ScoreRow> rows = new ArrayList<ScoreRow>();
		try (PreparedStatement st = prepare(sql, param); ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				String waveformInd = rs.getString("wavefrm_ind");
				rows.add(new ScoreRow(rs.getString("system"), rs.getString("subsystem"),
						rs.getString("rb_name"), rs.getString("rb_saved_val"),
						rs.getString("sp_name"), rs.getString(waveformInd.equals("Y") ? "sp_saved_str" : "sp_saved_val"),
						rs.getString("use_rb"), rs.getString("madname"), rs.getString("provider_id"),
						rs.getString("z_val"), waveformInd, rs.getString("wavefrm_type")));
			}
		}
		return rows.toArray(new ScoreRow[0]);
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		if (connection == null)
			throw new SQLException("not connected to database " + dbInstance);
		PreparedStatement st = connection.prepareStatement(sql);
		set(st, params);
		return st;
	}

	private static void set(PreparedStatement st, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
	}
}
