/*
 * Prints each value a DateIterator yields between two fixed datetimes. print recurses to output 1
 * through 100, but count is static, so it prints only on its first call in a run.
 */
package com.zaldara.cmrs.statistics.process;

import com.zaldara.cmrs.statistics.utils.CmrsDateUtil;
import com.zaldara.cmrs.statistics.utils.DateIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

	private static final Logger logger=LoggerFactory.getLogger(Main.class);

	private static int count=0;
	public synchronized static void print(){
		if(count++<100){
			System.out.println(count);
			print();
		}
	}
	
	
	
	
	
	
	public static void main(String[] args) {

		DateIterator di=new DateIterator(CmrsDateUtil.toDate("2010/10/04 12:00:00", CmrsDateUtil.SDF_DATETIME),
				CmrsDateUtil.toDate("2010/10/06 11:00:00", CmrsDateUtil.SDF_DATETIME));
		while(di.hasNext()){
			System.out.println(di.next());
		}
		
	}
}
