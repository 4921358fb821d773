/*
 * Checks the lookup queries of CmrsReportApplication against the rows the shared Spring context
 * loads into its database. The lookups are compared as sets, so row order does not matter. The
 * class also checks simpleQuery's upper-case column keys, and it checks that IteratorList fetches
 * a result in pages of a fixed size and turns a failing page query into a RuntimeException.
 */
package com.zaldara.cmrs.application;

import static org.junit.Assert.assertEquals;

import com.zaldara.cmrs.external.BaseDao;
import com.zaldara.cmrs.external.impl.IteratorList;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CmrsReportApplication自身的查询，数据来自替身库(stubs/h2/data.sql)。
 */
public class ApplicationQueriesTest {

	private static CmrsReportApplication app;

	@BeforeClass
	public static void startContext() {
		// One application bean from the shared context serves every test, so the context and its
		// data are loaded only once.
		app = ReportContext.get().getBean(CmrsReportApplication.class);
	}

	private static HashSet<Object> set(Object... values) {
		return new HashSet<Object>(Arrays.asList(values));
	}

	@Test
	public void companyCodesComeFromBaseV() {
		// Wrapping both sides in HashSet makes the check ignore order and duplicates in the
		// returned list.
		assertEquals(set("CAN", "PEK", "SZX"), new HashSet<Object>(app.queryCompanyCode()));
	}

	@Test
	public void fleetGroupsAreThoseOfFlightDeckFleets() {
		assertEquals(set("330", "320", "EM4"), new HashSet<Object>(app.queryFleetGrp()));
	}

	@Test
	public void passportTypesComeFromPassportTypesV() {
		assertEquals(set("OTHR", "AUS", "USA", "FRANCE"), new HashSet<Object>(app.queryPassportTypes()));
	}

	@Test
	public void fleetCodesAreAllFleetsOfFleetGrpV() {
		assertEquals(set("330", "333", "320", "319", "EM4", "738"), new HashSet<Object>(app.queryFleetGrpCd()));
	}

	@Test
	public void simpleQueryReturnsRowsKeyedByUpperCaseColumn() {
		// Column keys come back upper-case (STAFF_NUM), whatever case the select list uses.
		List<Map<String, Object>> rows = app.simpleQuery("select staff_num from crew_v where non_crew_ind='Y' order by staff_num");
		assertEquals(3, rows.size());
		assertEquals("100001", rows.get(0).get("STAFF_NUM"));
		assertEquals("100003", rows.get(2).get("STAFF_NUM"));
	}

	@Test
	public void iteratorListWalksTheResultPageByPage() {
		// 8名员工，每页3条：3 + 3 + 2
		IteratorList it = app.getIteratorList("select staff_num from crew_v order by staff_num", 3);
		List<Object> staff = new ArrayList<Object>();
		List<Integer> pageSizes = new ArrayList<Integer>();
		while (it.hasNext()) {
			Map<String, Object> row = it.next();
			// A row taken while the collected count is a multiple of 3 is the first row of a new
			// page. getRecordSize then reports that page's size, which for 8 rows gives 3, 3, 2.
			if (staff.size() % 3 == 0) {
				pageSizes.add(it.getRecordSize());
			}
			staff.add(row.get("STAFF_NUM"));
		}
		assertEquals(Arrays.<Object>asList("100001", "100002", "100003", "200001", "200002", "200003", "200009", "300001"), staff);
		assertEquals(Arrays.asList(3, 3, 2), pageSizes);
	}

	@Test(expected = RuntimeException.class)
	public void iteratorListReportsAFailedPageQuery() {
		// A dynamic proxy whose every BaseDao method throws RemoteException, so the first page
		// query cannot succeed.
		BaseDao failing = (BaseDao) Proxy.newProxyInstance(BaseDao.class.getClassLoader(), new Class<?>[] { BaseDao.class },
				(proxy, method, args) -> { throw new RemoteException("page query failed"); });
		// The first page is fetched lazily by hasNext, so the call alone is enough to reach the
		// failure.
		new IteratorList("select staff_num from crew_v", failing, 3).hasNext();
	}
}
