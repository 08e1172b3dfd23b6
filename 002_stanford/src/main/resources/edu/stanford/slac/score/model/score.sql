-- SCORE database (PostgreSQL): the regions of a facility, each region's group of setpoint and
-- readback rows, and the snapshots saved of a region with their values. A row without a setpoint
-- or readback has the text 'null' as its name; a value not taken is NaN.

CREATE TABLE score_region (
    region       VARCHAR(64) PRIMARY KEY,
    facility     VARCHAR(16) NOT NULL
);

CREATE TABLE score_group_row (
    region       VARCHAR(64) NOT NULL REFERENCES score_region,
    row_no       INTEGER NOT NULL,
    system       VARCHAR(32),
    subsystem    VARCHAR(32),
    sp_name      VARCHAR(64) NOT NULL,
    rb_name      VARCHAR(64) NOT NULL,
    use_rb       CHAR(1) NOT NULL DEFAULT 'Y',
    madname      VARCHAR(32),
    provider_id  VARCHAR(8) NOT NULL DEFAULT 'CA',
    z_val        DOUBLE PRECISION,
    wavefrm_ind  CHAR(1) NOT NULL DEFAULT 'N',
    wavefrm_type VARCHAR(16),
    PRIMARY KEY (region, row_no)
);

-- golden is 'Y' for at most one snapshot of a region
CREATE TABLE score_snapshot (
    snap_id      SERIAL PRIMARY KEY,
    region       VARCHAR(64) NOT NULL REFERENCES score_region,
    snap_time    TIMESTAMP(0) NOT NULL,
    comment      TEXT,
    golden       CHAR(1) NOT NULL DEFAULT 'N',
    config_title TEXT,
    saved_by     VARCHAR(64),
    UNIQUE (region, snap_time)
);

-- a copy of the group row, with the values saved (sp_saved_str for a waveform setpoint)
CREATE TABLE score_snapshot_row (
    snap_id      INTEGER NOT NULL REFERENCES score_snapshot,
    row_no       INTEGER NOT NULL,
    system       VARCHAR(32),
    subsystem    VARCHAR(32),
    sp_name      VARCHAR(64) NOT NULL,
    rb_name      VARCHAR(64) NOT NULL,
    use_rb       CHAR(1) NOT NULL,
    madname      VARCHAR(32),
    provider_id  VARCHAR(8) NOT NULL,
    z_val        DOUBLE PRECISION,
    wavefrm_ind  CHAR(1) NOT NULL,
    wavefrm_type VARCHAR(16),
    sp_saved_val DOUBLE PRECISION,
    sp_saved_str TEXT,
    rb_saved_val DOUBLE PRECISION,
    PRIMARY KEY (snap_id, row_no)
);

-- Seed: two regions, their groups, and one golden snapshot of BPM-DEV.
INSERT INTO score_region VALUES ('BPM-DEV', 'LCLS'), ('BSA', 'LCLS');

INSERT INTO score_group_row (region, row_no, system, subsystem, sp_name, rb_name, madname, z_val) VALUES
    ('BPM-DEV', 1, 'LI21', 'XCOR', 'XCOR:LI21:101:BDES', 'XCOR:LI21:101:BACT', 'XC21101', 2050.2),
    ('BPM-DEV', 2, 'LI21', 'YCOR', 'YCOR:LI21:102:BDES', 'YCOR:LI21:102:BACT', 'YC21102', 2051.0),
    ('BPM-DEV', 3, 'LI21', 'QUAD', 'QUAD:LI21:201:BDES', 'QUAD:LI21:201:BACT', 'Q21201', 2099.8),
    ('BPM-DEV', 4, 'LI21', 'BPMS', 'null', 'BPMS:LI21:201:X', 'BPM21201', 2100.5),
    ('BPM-DEV', 5, 'LI21', 'BPMS', 'null', 'BPMS:LI21:201:Y', 'BPM21201', 2100.5),
    ('BPM-DEV', 6, 'LI24', 'XCOR', 'XCOR:LI24:101:BDES', 'XCOR:LI24:101:BACT', 'XC24101', 2401.0),
    ('BPM-DEV', 7, 'LI24', 'BPMS', 'null', 'BPMS:LI24:201:X', 'BPM24201', 2435.6),
    ('BSA', 1, 'LI21', 'BPMS', 'null', 'BPMS:LI21:201:X', 'BPM21201', 2100.5),
    ('BSA', 2, 'LI21', 'BPMS', 'null', 'BPMS:LI21:201:Y', 'BPM21201', 2100.5),
    ('BSA', 3, 'LI21', 'BPMS', 'null', 'BPMS:LI21:201:TMIT', 'BPM21201', 2100.5),
    ('BSA', 4, 'IN20', 'TORO', 'null', 'TORO:IN20:215:TMIT', 'IM01', 2030.1),
    ('BSA', 5, 'LI21', 'BPMS', 'null', 'BPMS:LI21:301:X', 'BPM21301', 2150.3),
    ('BSA', 6, 'LI21', 'BPMS', 'null', 'BPMS:LI21:301:Y', 'BPM21301', 2150.3),
    ('BSA', 7, 'LI21', 'BPMS', 'null', 'BPMS:LI21:301:TMIT', 'BPM21301', 2150.3),
    ('BSA', 8, 'UND1', 'BPMS', 'null', 'BPMS:UND1:790:X', 'BPMSUND1790', 3380.2),
    ('BSA', 9, 'UND1', 'BPMS', 'null', 'BPMS:UND1:790:Y', 'BPMSUND1790', 3380.2),
    ('BSA', 10, 'UND1', 'BPMS', 'null', 'BPMS:UND1:790:TMIT', 'BPMSUND1790', 3380.2);

INSERT INTO score_snapshot (region, snap_time, comment, golden, config_title, saved_by)
    VALUES ('BPM-DEV', '2024-01-15 08:00:00', 'seed', 'Y', 'LCLS', 'score.sql');

INSERT INTO score_snapshot_row
    SELECT s.snap_id, g.row_no, g.system, g.subsystem, g.sp_name, g.rb_name, g.use_rb, g.madname,
        g.provider_id, g.z_val, g.wavefrm_ind, g.wavefrm_type,
        CASE WHEN g.sp_name = 'null' THEN 'NaN' ELSE g.row_no + 0.5 END, NULL,
        CASE WHEN g.rb_name = 'null' THEN 'NaN' ELSE g.row_no + 0.25 END
    FROM score_group_row g JOIN score_snapshot s ON s.region = g.region
    WHERE g.region = 'BPM-DEV';
