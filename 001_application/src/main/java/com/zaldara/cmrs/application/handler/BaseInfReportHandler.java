/*
 * Reports, for each pair of primary base and a different assigned base, the total whole days of
 * those base assignments that overlap a date range. Open assignments are counted up to now.
 * createSQL builds the grouped Oracle query from wrapped dates. afterProcess swaps both base codes
 * for names and keeps the code when the lookup is empty. createReportParams supplies the report
 * title.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.BaseInfReportSubBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("baseInfReportHandler")
public class BaseInfReportHandler extends GenericsReportModel<BaseInfReportSubBean> {

    @Override
    public Class<BaseInfReportSubBean> getBeanClass() {
        return BaseInfReportSubBean.class;
    }

    @Override
    public List<BaseInfReportSubBean> afterProcess(List<BaseInfReportSubBean> entries, QueryParams queryParams) {
        for (BaseInfReportSubBean entry : entries) {
            // The raw codes are saved first because the setters below overwrite them.
            String primaryBaseCode = entry.getPrimary_base();
            String baseCode = entry.getBase();
            entry.setBase(E_Base.code2CnName(entry.getBase()));
            entry.setPrimary_base(E_Base.code2CnName(entry.getPrimary_base()));
            // When the name lookup yields an empty string, the original code is put back.
            if (entry.getPrimary_base().equals("")) {
                entry.setPrimary_base(primaryBaseCode);
            }
            if (entry.getBase().equals("")) {
                entry.setBase(baseCode);
            }
        }
        return entries;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        // A null argument is replaced by a fresh QueryParams so the calls below have an object to
        // work on.
        if (queryParams == null) {
            queryParams = new QueryParams();
        }
        // Must run before the date getters, whose values are spliced into the SQL as-is with no
        // quotes or to_date around them.
        queryParams.wrapDate();
        // Each base row adds floor of exp_dt minus eff_dt, using now for a null exp_dt. For
        // example, an open row that began 10.5 days ago adds 10. Rows where base equals
        // primary_base are excluded.
        String sql = "select primary_base, base,sum(floor(nvl(exp_dt,sysdate)-eff_dt)) cnt from crew_base_v cb,crew_v c "
                + "Where c.staff_num=cb.staff_num and nvl(c.term_dt,to_date('20991230','yyyymmdd'))>=" + queryParams.getStartDate()
                + " and cb.EFF_DT<=" + queryParams.getEndDate()
                + " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=" + queryParams.getStartDate() + " and primary_base<>base" + " group by primary_base, base";
        return sql;
    }

    @Override
    public Map createReportParams(QueryParams queryParams) {
        Map map = new HashMap();
        // Title handed to the report output.
        map.put("reportName", "基地信息");
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setShowPage(PageItem.YesOrNo.N);
        pageItem.setIncludeItem("startDate,endDate");
        return pageItem;
    }

}
