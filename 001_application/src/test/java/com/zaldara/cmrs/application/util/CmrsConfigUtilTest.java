/*
 * Checks that the template and output base paths are relative and end with the platform separator,
 * so a file name can be appended directly.
 */
package com.zaldara.cmrs.application.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * cmrs.properties中的报表目录：工作目录下的相对路径，以分隔符结尾
 */
public class CmrsConfigUtilTest {

	@Test
	public void reportPathsAreRelativeDirectoriesUnderTheWorkingDirectory() {
		assertEquals("report" + File.separator + "template" + File.separator, CmrsConfigUtil.getReportTemplateBasePath());
		assertEquals("report" + File.separator + "output" + File.separator, CmrsConfigUtil.getReportOutputBasePath());
	}
}
