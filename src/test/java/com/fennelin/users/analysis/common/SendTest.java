/*
 * Checks Send.sendReport over three stored type-9 reports. The first is built for the normal
 * report address, the second for a path the server refuses, and the third for an unreachable port.
 * The test changes REPORT_URL between builds, and only the first report is accepted, so each
 * report keeps the address that was current when it was built. Accepted reports lose both their
 * file and their database entry; the other two keep both.
 */
package com.fennelin.users.analysis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.fennelin.users.analysis.Reports;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.dao.DatabaseAdapater;
import com.fennelin.users.analysis.entity.Report;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Reports.reset();
	}

	@After
	public void tearDown() throws Exception {
		Reports.reset();
	}

	@Test
	public void sendDeletesWhatTheServerAcceptedAndKeepsWhatItRefused() throws Exception {
		Set<String> before = Reports.names(9);
		ReportBuilder builder = new ReportBuilder(context);
		// buildReport stores the compressed body and returns true.
		assertTrue(builder.buildReport(GZip.compress(context, "{\"n\":1}"), 9));
		// The path of the only stored report so far, checked as deleted after sending.
		String accepted = new DatabaseAdapater(context).getReportList().get(0).getPath();
		CommonConfig.REPORT_URL = CommonConfig.REPORT_URL.replace("/report.m", "/refused.m");
		builder.buildReport(GZip.compress(context, "{\"n\":2}"), 9);
		// Nothing listens on loopback port 1, so this report's send fails.
		CommonConfig.REPORT_URL = "http://127.0.0.1:1/report.m";
		builder.buildReport(GZip.compress(context, "{\"n\":3}"), 9);
		// sendReport finishes before returning, since the checks below read the results at once.
		new Send().sendReport(context);
		assertEquals(1, Reports.since(9, before).get(0).getInt("n"));
		assertEquals(1, Reports.since(9, before).size());
		assertFalse(new File(accepted).exists());
		List<Report> left = new DatabaseAdapater(context).getReportList();
		// The refused report and the unreachable one both stay listed, each with its file still on
		// disk.
		assertEquals(2, left.size());
		for (Report report : left) {
			assertTrue(new File(report.getPath()).isFile());
		}
	}
}
