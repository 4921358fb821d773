/*
 * Loads cmrs.properties once into a shared static Configuration and derives the report template
 * and output directories from it.
 */
package com.zaldara.cmrs.application.util;

import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.io.File;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;

public class CmrsConfigUtil {
	
	private static Configuration cmrsConfig;
	
	public static Configuration getCmrsConfig()
	{
		try {
			// Loaded on first use and reused afterwards; any load failure surfaces as
			// CmrsAppException.
			if(cmrsConfig == null)
			{
				cmrsConfig  = new PropertiesConfiguration("cmrs.properties");
			}
			return cmrsConfig;
		} catch (Exception e) {
			throw new CmrsAppException("解析配置文件失败");
		}
	}
	
	public static String getReportTemplateBasePath()
	{
		String path = getCmrsConfig().getString("report.template.basepath");
		// The path is split on both slash kinds and File.separator is appended to each segment, so
		// the result always ends in a separator: /opt/rep splits to an empty segment, opt and rep,
		// and becomes /opt/rep/ on Unix. The key must be set, because a null path fails here.
		String[] dirs = path.replaceAll("\\\\", "/").split("\\/");
		String temp = "";
		for(String dir : dirs)
		{
			temp += dir.concat(File.separator);
		}
		return temp;
	}


	public static String getReportOutputBasePath()
	{
		String path = getCmrsConfig().getString("report.output.basepath");
		String[] dirs = path.replaceAll("\\\\", "/").split("\\/");
		String temp = "";
		for(String dir : dirs)
		{
			temp += dir.concat(File.separator);
		}
		return temp;
	}
}
