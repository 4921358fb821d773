/*
 * Names the three report output formats, doc, xls and pdf, as shared string constants.
 */
package com.zaldara.cmrs.application.constants;

public class CmrsConstants {

	public static final String REPORT_FORMAT_DOC = "doc";

	public static final String REPORT_FORMAT_XLS = "xls";

	public static final String REPORT_FORMAT_PDF = "pdf";

}
