/*
 * Holds a staff member's number, sex and termination date, plus eight lists of dated attributes:
 * ranks, passports, fleets, management levels, penalties, non-assignments, other qualities and
 * coverages. Each has* method scans one list and returns true at the first element whose own
 * isAvailiable or isInDate check accepts the given code and date, or false when none does.
 * getProperties maps a type constant to the matching list, so callers can reach any list by name.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Staff implements Serializable {

	private static final long serialVersionUID = 1039285107988176137L;
	
    /**
     * Each key accepted by getProperties selects one attribute list.
     */
    public static final String RANK = "RANK";
    public static final String PASSPORT = "PASSPORT";
    public static final String FLEET = "FLEET";
    public static final String MANAGEMENT = "MANAGEMENT";
    public static final String PENALTY = "PENALTY";
    public static final String NONASSIGN = "NONASSIGN";
    public static final String OTHERQUALITY = "OTHERQUALITY";
    public static final String COVERAGE = "COVERAGE";
    
    private String staff_num;
    private String sex;
    private long term_dt;
    
    /**
     * The has* methods cast elements of nonAssigns to NonAssign and elements of every other list
     * to Quality, so each list must hold only that type or a scan throws ClassCastException.
     */
    private List ranks = new ArrayList();
    private List passports = new ArrayList();
    private List fleets = new ArrayList();
    private List managements = new ArrayList();
    private List penaltys = new ArrayList();
    private List nonAssigns = new ArrayList();
    private List otherQualitys = new ArrayList();
    private List coverages = new ArrayList();
    
    public Staff(){}
    
    public Staff(String staff_num, String sex, long term_dt){
        this.setStaff_num(staff_num);
        this.setSex(sex);
        this.setTerm_dt(term_dt);
    }
    
    /**
     * Compares by equals against the constant values, so any string with the same text works. Any
     * other type, including null, returns null rather than an empty list.
     */
    public List getProperties(String type){
    	if (RANK.equals(type)){
			return ranks;
		}else if (PASSPORT.equals(type)){
		    return passports;
		}else if (FLEET.equals(type)){
		    return fleets;
		}else if (MANAGEMENT.equals(type)){
		    return managements;
		}else if (PENALTY.equals(type)){
			return penaltys;
		}else if (NONASSIGN.equals(type)){
			return nonAssigns;
		}else if (OTHERQUALITY.equals(type)){
		    return otherQualitys;
		}else if (COVERAGE.equals(type)){
		    return coverages;
		}
		return null;
	}
    
    /**
     * A date counts as terminated only when it is strictly after term_dt: with term_dt 1000, the
     * date 1000 gives false and 1001 gives true. A term_dt left at 0 by the no-argument
     * constructor counts as terminated for every positive date.
     */
    public boolean isTermiated(long date){
        return getTerm_dt() < date;
    }
    
    public boolean hasRank(String rank, long date){
    	for(int i=0;i<ranks.size();i++){
    		if(((Quality)ranks.get(i)).isAvailiable(rank, date)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Unlike hasRank, no code is matched: it needs only a rank in date whose code is not S/S. A
     * rank with a null code counts as non-S/S, because "S/S".equals(null) is false.
     */
    public boolean hasNonSSRank(long date){
        for(int i=0;i<ranks.size();i++){
            Quality qual = (Quality)ranks.get(i);
            if (qual.isInDate(date) && !"S/S".equals(qual.getCode())){
                return true;
            }
        }
        return false;
    }

    public boolean hasPassport(String passport_country, long date){
    	for(int i=0;i<passports.size();i++){
    		if(((Quality)passports.get(i)).isAvailiable(passport_country, date)){
    			return true;
    		}
    	}
    	return false;
    }
    
    public boolean hasFleet(String fleet, long date){
    	for(int i=0;i<fleets.size();i++){
    		if(((Quality)fleets.get(i)).isAvailiable(fleet, date)){
    			return true;
    		}
    	}
    	return false;
    }
    
    public boolean hasLevel(String management, long date){
    	for(int i=0;i<managements.size();i++){
    		if(((Quality)managements.get(i)).isAvailiable(management, date)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Ignores dates: it is true if any management entry exists, including expired ones.
     */
    public boolean hasLevel(){
    	return managements.size() > 0;
    }
    
    public boolean hasPenalty(String penalty, long date){
    	for(int i=0;i<penaltys.size();i++){
	    	if(((Quality)penaltys.get(i)).isAvailiable(penalty, date)){
				return true;
	    	}
    	}
    	return false;
    }
    
    public boolean hasNonAssigns(String assign, long date){
        for(int i=0;i<nonAssigns.size();i++){
            if(((NonAssign)nonAssigns.get(i)).isAvailiable(assign, date)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Passes the flight indicator after the date, in the argument order that this NonAssign
     * overload takes.
     */
    public boolean hasNonAssigns(String duty_cd, String isFltInd, long date){
        for(int i=0;i<nonAssigns.size();i++){
            if(((NonAssign)nonAssigns.get(i)).isAvailiable(duty_cd, date, isFltInd)){
                return true;
            }
        }
        return false;
    }

    public boolean hasOtherQuality(String quality, long date){
        for(int i=0;i<otherQualitys.size();i++){
            if(((Quality)otherQualitys.get(i)).isAvailiable(quality, date)){
                return true;
            }
        }
        return false;
    }
    
    
    public boolean hasCoverage(String coverage, long date) {
    	for(int i=0;i<coverages.size();i++){
    		if(((Quality)coverages.get(i)).isAvailiable(coverage, date)){
    			return true;
    		}
    	}
    	return false;
	}

    
    /**
     * Checks only the date: any coverage in force then counts, whatever its code.
     */
    public boolean hasCoverage(long date) {
    	for(int i=0;i<coverages.size();i++){
    		if(((Quality)coverages.get(i)).isInDate(date)){
    			return true;
    		}
    	}
    	return false;
	}

    public String getStaff_num(){
        return staff_num;
    }
    public void setStaff_num(String staff_num){
        this.staff_num = staff_num;
    }
    public String getSex(){
        return sex;
    }
    public void setSex(String sex){
        this.sex = sex;
    }

	/**
	 * These getters return the live lists, so entries that callers add are seen by the has*
	 * methods.
	 */
	public List getCoverages() {
		return coverages;
	}

	public List getRanks() {
		return ranks;
	}

	public List getPassports() {
		return passports;
	}

	public List getFleets() {
		return fleets;
	}

	public List getManagements() {
		return managements;
	}

	public List getPenaltys() {
		return penaltys;
	}

	public List getNonAssigns() {
		return nonAssigns;
	}

	public List getOtherQualitys() {
		return otherQualitys;
	}

	public long getTerm_dt() {
		return term_dt;
	}

	public void setTerm_dt(long term_dt) {
		this.term_dt = term_dt;
	}
	
}
