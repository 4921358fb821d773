/*
 * Describes a flight, identified by flight number and type, together with a list of periods, each
 * stored as a two-element Long array of start and end. The constructor builds the id and the first
 * period, addTime appends more, and hasSpec tells whether a time falls inside any of them.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecFlight implements Serializable{

	private static final long serialVersionUID = 8457227664463680148L;
	private SpecFlightId id;
	/**
	 * Each element is a Long[]{start, end}; hasSpec casts to that shape, so a list passed to
	 * setList must hold the same shape.
	 */
	private List list = new ArrayList();
	 
	/**
	 * A non-static inner class, so each id keeps a reference to the SpecFlight that created it.
	 */
	public class SpecFlightId implements Serializable{
		private static final long serialVersionUID = -6152154606733426664L;
		private String flt_num;
		private String flt_tp;
		
		public SpecFlightId(String flt_num, String flt_tp){
			this.flt_num  = flt_num;
			this.flt_tp = flt_tp;
		}
		
		public String getFlt_num(){
			return flt_num;
		}
		
		public void setFlt_num(String flt_num){
			this.flt_num  = flt_num;
		}
		
		public String getFlt_tp(){
			return flt_tp;
		}
		
		public void setFlt_tp(String flt_tp){
			this.flt_tp = flt_tp;
		}
		
		public String toString(){
			return new StringBuffer().append("SpecFlightId [flt_num=").append(flt_num).append(", flt_tp=").append(flt_tp).append("]").toString();
		}
		
	}
	
	public SpecFlight(){}
	
	public SpecFlight(String flt_num, String flt_tp, long eff_dt, long exp_dt){
		this.setId(new SpecFlightId(flt_num, flt_tp));
		list.add(new Long[]{eff_dt, exp_dt});
	}
	
	/**
	 * Both bounds are inclusive: for the period 100..200, the times 100 and 200 match and 201 does
	 * not. An empty list gives false.
	 */
	public boolean hasSpec(long time){
		for (int i=0; i<list.size(); i++){
			Long[] times = (Long[])list.get(i);
			if (time>=times[0] && time<=times[1]){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Periods are neither merged nor ordered. A pair whose start is after its end can never match.
	 */
	public void addTime(long eff_dt, long exp_dt){
		list.add(new Long[]{eff_dt, exp_dt});
	}

	public SpecFlightId getId(){
		return id;
	}

	public void setId(SpecFlightId id){
		this.id = id;
	}

	public List getList(){
		return list;
	}

	public void setList(List list){
		this.list = list;
	}
	
	public String toString(){
		return new StringBuffer().append("SpecFlight [id=").append(id).append(", list=").append(list).append("]").toString();
	}
}
