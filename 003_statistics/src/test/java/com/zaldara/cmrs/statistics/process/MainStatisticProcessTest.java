/*
 * Runs the statistics process once for yesterday through tomorrow, then checks both the
 * crew_stat_v rows it wrote and how its background refresh reacts to edits in source, trace and
 * flight tables. All tests share one database and the still-running process, so NAME_ASCENDING
 * fixes their order. For example, duplicateRowsOfACrewDayAreRemoved runs before
 * initialRunWritesStaticAndSeriesFieldsPerCrewAndDay and deletes the day+8 rows, which would
 * otherwise change its count of 21. Changes that happen in the background are checked with waitFor
 * polling rather than one read.
 */
package com.zaldara.cmrs.statistics.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zaldara.cmrs.statistics.dao.DaoFactory;
import com.zaldara.cmrs.statistics.dao.ExBaseDao;
import com.zaldara.cmrs.statistics.dao.IteratorList;
import com.zaldara.cmrs.statistics.impl.ExOracleBaseDaoImpl;
import com.zaldara.cmrs.statistics.jndi.JNDIConnector;
import com.zaldara.cmrs.statistics.utils.CmrsDateUtil;
import com.zaldara.cmrs.statistics.vo.CrewStat;

/**
 * 在数据库替身(stubs/h2，数据见data.sql)上跑统计程序：初始化D-1到D+1，然后持续刷新
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainStatisticProcessTest {

	/**
	 * A single DAO serves every test and helper.
	 */
	private static final ExBaseDao DAO = DaoFactory.getDao_CZPROD();

	@BeforeClass
	public static void initialRun() throws Exception {
		// 初始化不重写的一天上的重复记录
		DAO.executeUpdate("insert into crew_stat_v (staff_num, cal_dt) values ('200003', trunc(sysdate)+8), ('200003', trunc(sysdate)+8)");
		// Formatting and parsing back with SDF_DATE drops the time of day, which leaves midnight
		// today.
		Date today = CmrsDateUtil.toDate(CmrsDateUtil.toString(new Date(), CmrsDateUtil.SDF_DATE), CmrsDateUtil.SDF_DATE);
		MainStatisticProcess.mainProcess(CmrsDateUtil.addDate(today, -1), CmrsDateUtil.addDate(today, 1), true, true, true, false);
		// 更新在另外的线程中执行
		waitFor("select fly_hr from crew_stat_v where staff_num='200002' and cal_dt=trunc(sysdate)", "630");
	}

	private static String value(String sql) {
		List list = DAO.executeMapQuery(sql);
		// Returns the first column of the first row as text, or null when there are no rows. A SQL
		// NULL value comes back as the string "null". Callers select a single column so that the
		// first value is unambiguous.
		return list.isEmpty() ? null : String.valueOf(((Map) list.get(0)).values().iterator().next());
	}

	private static void waitFor(String sql, String expected) throws InterruptedException {
		// Polls up to 600 × 100 ms, which is 60 seconds, then asserts once more with the SQL as
		// the failure message.
		for (int i = 0; i < 600 && !expected.equals(value(sql)); i++) {
			Thread.sleep(100);
		}
		assertEquals(sql, expected, value(sql));
	}

	private static String stat(String staff, int day, String columns) {
		// The offset is wrapped in parentheses so that negative days produce +(-1) rather than
		// +-1.
		return value("select " + columns + " from crew_stat_v where staff_num='" + staff + "' and cal_dt=trunc(sysdate)+(" + day + ")");
	}

	@Test
	public void dataSourceOfEitherNameReachesTheCrewDatabase() throws Exception {
		// Both JNDI names must give a working connection.
		for (String name : new String[] { "JDBC/CZPROD", "jdbc/socrt" }) {
			try (Connection c = ((DataSource) JNDIConnector.locate(name)).getConnection()) {
				assertTrue(c.isValid(1));
			}
		}
	}

	@Test(expected = RuntimeException.class)
	public void failingQueryIsReportedToTheCaller() {
		DAO.executeMapQuery("select no_such_column from crew_stat_v");
	}

	@Test(expected = RuntimeException.class)
	public void failingPageQueryIsReportedToTheIteration() {
		new IteratorList("select no_such_column from crew_stat_v", DAO).hasNext();
	}

	@Test(expected = RuntimeException.class)
	public void failingConnectionIsReportedByTheOneByOneUpdate() {
		// The JNDI name does not exist, and WHERE 1=0 would update nothing anyway, so only the
		// connection failure can raise the exception.
		new ExOracleBaseDaoImpl("JDBC/NONE", new Properties()).executeSingleUpdate(Collections.singletonList("update crew_stat_v set mark=0 where 1=0"));
	}

	@Test
	public void insertOfACrewDayNamesEachColumnOnceWithItsValue() {
		// Day+9 is outside every range the other tests use, and the row is deleted again right
		// after the insert.
		CrewStat stat = new CrewStat("100001", CmrsDateUtil.toString(CmrsDateUtil.addDate(new Date(), 9), CmrsDateUtil.SDF_DATE));
		stat.setStaff_num("100001");
		// With last_init_dt null, the INSERT must still name each column exactly once, or the
		// update count would not be 1.
		stat.setLast_init_dt(null);
		assertEquals(1, DAO.executeUpdate(stat.genInsertSql()));
		DAO.executeUpdate("delete from crew_stat_v where cal_dt=trunc(sysdate)+9");
	}

	@Test
	public void namedParameterQueryKeepsTheColonsOfItsLiterals() {
		// The colon inside 'hh24:mi' must not be taken for a parameter marker. The map key carries
		// its own leading colon.
		List list = DAO.executeMapQuery("select to_char(cal_dt,'hh24:mi') t from crew_stat_v where staff_num=:STAFF and cal_dt=trunc(sysdate)",
				Collections.singletonMap(":STAFF", "100001"));
		// cal_dt is truncated to midnight, so its time formats as 00:00. The unquoted alias comes
		// back as upper-case T.
		assertEquals("00:00", ((Map) list.get(0)).get("T"));
	}

	@Test
	public void waiterWokenEarlyStillSeesTheValueSetLater() throws Exception {
		final SyncObject sync = new SyncObject("T", null);
		final boolean[] ready = new boolean[1];
		// notifyAll wakes the waiter before any value is set, and setValue comes 200 ms later.
		// waitForReturn must keep waiting through the early wake-up and return true within its
		// 5000 ms.
		Thread waiter = new Thread(() -> ready[0] = sync.waitForReturn(5000));
		waiter.start();
		Thread.sleep(200);
		synchronized (sync) {
			sync.notifyAll();
		}
		Thread.sleep(200);
		sync.setValue(Boolean.TRUE);
		waiter.join();
		assertTrue(ready[0]);
	}

	@Test
	public void duplicateRowsOfACrewDayAreRemoved() throws Exception {
		waitFor("select count(*) from crew_stat_v where staff_num='200003' and cal_dt=trunc(sysdate)+8", "1");
		DAO.executeUpdate("delete from crew_stat_v where cal_dt=trunc(sysdate)+8");
	}

	@Test
	public void initialRunWritesStaticAndSeriesFieldsPerCrewAndDay() {
		// 7名在职人员×3天，离职的200009没有
		assertEquals("21", value("select count(*) from crew_stat_v"));
		assertEquals("0", value("select count(*) from crew_stat_v where staff_num='200009'"));
		assertEquals("365,570,2,1", stat("100001", -1, "fly_hr||','||duty_hr||','||fly_seg_num||','||work_day"));
		assertEquals("ALV,0", stat("100001", 1, "duty_code||','||work_day"));
		assertEquals("1", stat("100002", 1, "v_stby_num"));
		assertEquals("575,670,1,I,SYD,1,0", stat("200001", -1, "fly_hr||','||duty_hr||','||red_eye_flt_num||','||lo_detail||','||remote_i_lo||','||cab_grp_cd"));
		assertTrue(stat("200001", -1, "red_eye_flt_detail").endsWith(",321"));
		assertEquals("383,379,387,301,381", stat("200001", 0, "fly_strength"));
		assertEquals("630,950,4,1,1,1", stat("300001", 0, "fly_hr||','||duty_hr||','||fly_seg_num||','||lhasa_flt_num||','||em4_flt_num||','||mul_seg_num"));
		assertEquals("SICK_LWOP,7", stat("300001", 1, "duty_code||','||cab_grp_cd"));
		assertEquals("1", stat("200002", 1, "stby_num"));
	}

	@Test
	public void refreshAppliesParaRosterAndFlightChangesAndMarkedRows() throws Exception {
		// 资质变更：200002加LHAU，客舱组别由3变2
		DAO.executeUpdate("insert into crew_qualifications_v (staff_num, qual_cd, issued_dts) values ('200002', 'LHAU', trunc(sysdate)-10)");
		DAO.executeUpdate("insert into para_trc_t (staff_num, table_name, oper_ind, text_new, oper_dt) values ('200002', 'CREW_QUALIFICATIONS_V', 'I', 'LHAU,,,,', sysdate)");
		waitFor("select cab_grp_cd from crew_stat_v where staff_num='200002' and cal_dt=trunc(sysdate)", "2");
		// 排班变更：100003当天地面任务，不算工作日；200002当天飞1003，仍算工作日
		DAO.executeUpdate("insert into roster_v (staff_num, series_num, duty_cd, str_dt, end_dt, act_str_dt, act_end_dt, rest_str_dt, delete_ind)"
				+ " values ('100003', 0, 'GRD', trunc(sysdate)+0.375, trunc(sysdate)+0.75, trunc(sysdate)+0.375, trunc(sysdate)+0.75, trunc(sysdate)+0.75, 'N')");
		DAO.executeUpdate("insert into roster_trc_t (staff_num, act_str_dt, act_end_dt, series_num, duty_cd, oper_ind, oper_dt) values ('100003', trunc(sysdate)+0.375, trunc(sysdate)+0.75, 0, 'GRD', 'I', sysdate),"
				+ " ('200002', trunc(sysdate)+0.25, trunc(sysdate)+0.98, 1003, 'FLY', 'I', sysdate)");
		waitFor("select duty_code||','||work_day from crew_stat_v where staff_num='100003' and cal_dt=trunc(sysdate)", "GRD,0");
		// Both roster trace rows were inserted together. Once 100003's change shows, one extra
		// second lets 200002's row be updated before it is read once.
		Thread.sleep(1000);
		assertEquals("FLY,1", stat("200002", 0, "duty_code||','||work_day"));
		// 标记为1的记录重新统计后标记清零
		DAO.executeUpdate("update crew_stat_v set fly_hr=0, mark=1 where staff_num='200003' and cal_dt=trunc(sysdate)+1");
		waitFor("select fly_hr||','||mark from crew_stat_v where staff_num='200003' and cal_dt=trunc(sysdate)+1", "550,0");
		// 标记重算所有字段，包括工作日与任务代码
		DAO.executeUpdate("update crew_stat_v set mark=1 where staff_num='100001' and cal_dt=trunc(sysdate)+1");
		waitFor("select duty_code||','||work_day||','||mark from crew_stat_v where staff_num='100001' and cal_dt=trunc(sysdate)+1", "ALV,0,0");
		// 航班变更：50002的机组(100001、100002)当天的时间由刷新SQL重算；替身上DATE相减按整天计，得0分钟飞行、30分钟值勤
		DAO.executeUpdate("update sch_dops_sofl set latest_arv_dt=latest_arv_dt+0.125, dops_tmst=sysdate where sofl_seq_nr=50002");
		waitFor("select fly_hr||','||duty_hr from crew_stat_v where staff_num='100001' and cal_dt=trunc(sysdate)-1", "0,30");
		// 恢复航班，标记重新统计(按Java规则计算)
		DAO.executeUpdate("update sch_dops_sofl set latest_arv_dt=latest_arv_dt-0.125 where sofl_seq_nr=50002");
		// dops_tmst is not touched here, so only the mark drives the recount. Of the expected
		// sums, 730 and 1140 are twice 100001's 365 and 570 from the initial run, which means
		// 100002 must get the same values.
		DAO.executeUpdate("update crew_stat_v set mark=1 where staff_num in ('100001', '100002') and cal_dt=trunc(sysdate)-1");
		waitFor("select sum(fly_hr)||','||sum(duty_hr)||','||sum(mark) from crew_stat_v where staff_num in ('100001', '100002') and cal_dt=trunc(sysdate)-1", "730,1140,0");
	}

	@Test
	public void shutdownFileSuspendsTheWorkUntilItIsRemoved() throws Exception {
		// The shutdown file sits beside the jar, or inside the classes directory when Main is not
		// loaded from a jar.
		File dir = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File shutdown = new File(dir.isFile() ? dir.getParentFile() : dir, "shutdown");
		Config.fileCommandListen();
		assertTrue(shutdown.createNewFile());
		try {
			// Polls up to 900 × 100 ms, which is 90 seconds, for the listener to notice the file.
			for (int i = 0; i < 900 && !Config.isShutdown(); i++) {
				Thread.sleep(100);
			}
			assertTrue(Config.isShutdown());
			// While work is suspended, a marked row must not be recomputed: after 3 seconds fly_hr
			// is still 0.
			DAO.executeUpdate("update crew_stat_v set fly_hr=0, mark=1 where staff_num='200001' and cal_dt=trunc(sysdate)+1");
			Thread.sleep(3000);
			assertEquals("0", stat("200001", 1, "fly_hr"));
		} finally {
			// The file is deleted in finally so that a failed assertion does not leave the process
			// suspended.
			shutdown.delete();
		}
		// Once the file is gone, the pending mark is processed, 550 comes back, and the shutdown
		// flag is cleared.
		waitFor("select fly_hr from crew_stat_v where staff_num='200001' and cal_dt=trunc(sysdate)+1", "550");
		assertFalse(Config.isShutdown());
	}
}
