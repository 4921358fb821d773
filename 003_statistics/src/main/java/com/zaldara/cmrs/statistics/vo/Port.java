/*
 * Describes an airport by code, an international indicator and a comma-joined attribute string,
 * and classifies it by substring tests on that string and by whether the indicator is "I".
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;

public class Port implements Serializable {

    private static final long serialVersionUID = -2002928086126551902L;

    private String arp_cd;
    private String icont_ind;
    private String attr_cd;

    public Port() {
        super();
    }

    public Port(String arpCd, String icontInd, String attrCd) {
        super();
        this.arp_cd = arpCd;
        this.icont_ind = icontInd;
        this.attr_cd = attrCd;

        // Defaulting to empty lets the indexOf checks below run without a null check.
        if (this.attr_cd == null) {
            this.setAttr_cd("");
        }
    }

    public void addAttr_cd(String attr_cd) {
        // This is a substring test: if "ALTIP" is present, adding "ALT" is skipped. Appending to
        // an empty value gives ",LONGP", which the checks still match.
        if (this.getAttr_cd().indexOf(attr_cd) < 0) {
            this.setAttr_cd(this.getAttr_cd() + "," + attr_cd);
        }
    }

    public boolean isRemote() {
        return this.getAttr_cd().indexOf("LONGP") > -1;
    }

    public boolean isMiddle() {
        return !this.isRemote() && "I".equals(this.getIcont_ind());
    }

    public boolean isAltip() {
        return this.getAttr_cd().indexOf("ALTIP") > -1;
    }

    /**
     * Null or any value but "I" counts as domestic, so isDom and isMiddle exclude each other, and
     * a remote "I" port is neither.
     */
    public boolean isDom() {
        return !"I".equals(this.getIcont_ind());
    }

    public String getArp_cd() {
        return arp_cd;
    }

    public void setArp_cd(String arp_cd) {
        this.arp_cd = arp_cd;
    }

    public String getIcont_ind() {
        return icont_ind;
    }

    public void setIcont_ind(String icont_ind) {
        this.icont_ind = icont_ind;
    }

    public String getAttr_cd() {
        return attr_cd;
    }

    public void setAttr_cd(String attr_cd) {
        this.attr_cd = attr_cd;
    }

}
