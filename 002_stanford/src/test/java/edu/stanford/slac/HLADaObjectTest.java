package edu.stanford.slac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.stanford.slac.aida.lib.da.DaReference;
import edu.stanford.slac.except.UnableToGetDataException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HLADaObjectTest {

	@Test
	void answersQueriesFromTheDataFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("aida.txt");
		Files.writeString(file, "MARK:VX00:80//twiss;MODE=5 13.64 0 1.2 -0.5\n"
				+ "LCLS//elementInfo.byS\n  OTR2 x OTRS:IN20:571 2100.0 Y\n  WS1 x WIRE:LI21:1 2200.5 N\n");
		System.setProperty("aida.data", file.toString());
		HLADaObject da = new HLADaObject("test");
		da.reset();
		da.setParam("MODE=5");
		Object[] twiss = da.geta("MARK:VX00:80//twiss", 55);
		assertEquals(1.2f, ((Float) twiss[2]).floatValue());

		DaReference r = new DaReference("LCLS//elementInfo.byS", da);
		r.setType(0);
		Vector v = r.getDaValue();
		assertEquals(List.of("OTR2", "WS1"), v.get(0));
		assertEquals(List.of(2100.0, 2200.5), v.get(3));
		assertThrows(UnableToGetDataException.class, () -> da.getDaValue("NO:SUCH//QUERY"));
	}
}
