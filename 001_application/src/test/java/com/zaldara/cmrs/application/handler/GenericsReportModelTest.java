/*
 * Checks the sorting, paging and error translation of GenericsReportModel through a subclass whose
 * SQL returns three constant rows, B, A and C, from dual. The injectable failure in afterProcess
 * drives each exception path, so no table data is needed. The shared context is started first, and
 * the handlers are then created with new.
 */
package com.zaldara.cmrs.application.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldara.cmrs.application.ReportContext;
import com.zaldara.cmrs.application.beans.FromColumn;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GenericsReportModel的排序、分页与异常转换；查询的是不依赖表的三行常量。
 */
public class GenericsReportModelTest {

	public static class KBean {
		/**
		 * The only mapped column. The tests read k directly, which works because they share the
		 * enclosing class.
		 */
		@FromColumn(name = "k")
		private String k;
	}

	/**
	 * A failure set here is thrown from afterProcess, after the query has run, so each exception
	 * type can be passed through list in turn.
	 */
	static class ConstantHandler extends GenericsReportModel<KBean> {
		private Exception failure;

		@Override
		public String createSQL(QueryParams params) {
			return "select 'B' k from dual union all select 'A' k from dual union all select 'C' k from dual";
		}

		@Override
		public List<KBean> afterProcess(List<KBean> beans, QueryParams params) throws Exception {
			// With no failure set, the beans pass through unchanged.
			if (failure != null) {
				throw failure;
			}
			return beans;
		}

		@Override
		public Class<KBean> getBeanClass() {
			return KBean.class;
		}

		@Override
		public Map<?, ?> createReportParams(QueryParams params) {
			return null;
		}

		@Override
		public PageItem subscriptPageItem() {
			return null;
		}
	}

	@BeforeClass
	public static void startContext() {
		// Only starts the shared context; the handlers in these tests are created with new and are
		// not taken from it.
		ReportContext.get();
	}

	private static String keys(List<KBean> beans) {
		List<String> keys = new ArrayList<String>();
		for (KBean b : beans) {
			keys.add(b.k);
		}
		return String.join(",", keys);
	}

	@Test
	public void orderColumnColonDirectionSortsTheWholeQueryBeforeThePageIsCut() {
		ConstantHandler h = new ConstantHandler();
		assertEquals(Long.valueOf(3), h.count(new QueryParams()));
		// The order "k:desc" sorts all three rows before the page is cut, giving C,B,A.
		assertEquals("C,B,A", keys(h.list(new QueryParams(), 1, 10, "k:desc")));
		assertEquals("A,B,C", keys(h.list(new QueryParams(), 1, 10, "k:asc")));
		// Without a direction, k sorts ascending to A,B,C. Page 2 of size 2 then holds only C.
		assertEquals("C", keys(h.list(new QueryParams(), 2, 2, "k")));
		// A negative page number returns the whole sorted result, not an empty page.
		assertEquals("A,B,C", keys(h.list(new QueryParams(), -1, 2, "k")));
	}

	@Test
	public void anOrderOtherThanColumnColonDirectionIsRefused() {
		try {
			// A direction other than asc or desc is rejected with CmrsAppException before any rows
			// return.
			new ConstantHandler().list(new QueryParams(), 1, 10, "k:sideways");
			fail();
		} catch (CmrsAppException e) {
			assertEquals("排序参数错误[order]", e.getMessage());
		}
	}

	@Test
	public void failuresBecomeCmrsAppExceptionsKeepingOnlyTheirOwnMessage() {
		ConstantHandler h = new ConstantHandler();
		h.failure = new CmrsAppException("不能跨月查询");
		assertListFails(h, "不能跨月查询");
		h.failure = new RemoteException("down");
		assertListFails(h, "调用远程服务发生错误[RemoteException]");
		h.failure = new IllegalStateException("bug");
		// A CmrsAppException keeps its own message. A RemoteException becomes the remote-service
		// message, and any other exception the generic message, so the original text such as
		// "down" or "bug" is dropped.
		assertListFails(h, "后台处理数据发生错误[unknow]");

		ConstantHandler broken = new ConstantHandler() {
			@Override
			public String createGetRecordCountSQL(QueryParams params) {
				throw new IllegalArgumentException("no sql");
			}
		};
		try {
			broken.count(new QueryParams());
			fail();
		} catch (CmrsAppException e) {
			assertEquals("后台处理数据发生错误[unknow]", e.getMessage());
		}
	}

	private static void assertListFails(ConstantHandler h, String message) {
		try {
			h.list(new QueryParams(), 1, 10, null);
			fail();
		} catch (CmrsAppException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
