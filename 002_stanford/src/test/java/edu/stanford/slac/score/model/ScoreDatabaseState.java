package edu.stanford.slac.score.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The SCORE database's snapshots as a test class found them (at score.db.url): restore deletes
 * the snapshots saved since, with their rows, and gives the golden flags back as they were.
 */
public class ScoreDatabaseState {

    private final int lastSnapId;
    private final List<Integer> golden = new ArrayList<Integer>();

    public ScoreDatabaseState() throws SQLException {
        try (Connection c = connect()) {
            ResultSet r = c.createStatement().executeQuery("SELECT COALESCE(MAX(snap_id), 0) FROM score_snapshot");
            r.next();
            lastSnapId = r.getInt(1);
            r = c.createStatement().executeQuery("SELECT snap_id FROM score_snapshot WHERE golden = 'Y'");
            while (r.next()) golden.add(r.getInt(1));
        }
    }

    public void restore() throws SQLException {
        try (Connection c = connect()) {
            for (String table : new String[] {"score_snapshot_row", "score_snapshot"}) {
                PreparedStatement delete = c.prepareStatement("DELETE FROM " + table + " WHERE snap_id > ?");
                delete.setInt(1, lastSnapId);
                delete.executeUpdate();
            }
            PreparedStatement gold = c.prepareStatement("UPDATE score_snapshot SET golden = CASE WHEN snap_id = ANY (?) THEN 'Y' ELSE 'N' END");
            gold.setArray(1, c.createArrayOf("integer", golden.toArray()));
            gold.executeUpdate();
        }
    }

    /** Makes the row of the setpoint in the region's snapshot of that time a CHAR waveform row holding the text. */
    public static void makeWaveformRow(String region, Timestamp time, String spName, String text) throws SQLException {
        try (Connection c = connect()) {
            PreparedStatement row = c.prepareStatement("UPDATE score_snapshot_row SET wavefrm_ind = 'Y', wavefrm_type = 'CHAR', sp_saved_val = NULL, sp_saved_str = ?"
                    + " WHERE sp_name = ? AND snap_id = (SELECT snap_id FROM score_snapshot WHERE region = ? AND snap_time = ?)");
            row.setString(1, text);
            row.setString(2, spName);
            row.setString(3, region);
            row.setTimestamp(4, time);
            row.executeUpdate();
        }
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("score.db.url"), System.getProperty("score.db.user"), System.getProperty("score.db.password"));
    }
}
