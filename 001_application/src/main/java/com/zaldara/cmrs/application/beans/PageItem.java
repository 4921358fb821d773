/*
 * Carries the paging and display settings for one query page, which the surrounding code turns
 * into JSON for the screen. The constructor switches every option on, with a page size of 100 and
 * common template mode, and the setters then change them one by one. getRecordSize falls back to
 * the page size when no positive record count was set, and it stores that fallback.
 * bindPageChangeData holds the text of a JSON object: setBindPageChangeData replaces it, and
 * appendBindPageChangeData extends it key by key, starting from the empty object {}.
 */
package com.zaldara.cmrs.application.beans;

/**
 * * [REQ]分页公共配置,设置在actionBean中，转换成JSON数据显示在界面上
 */
public class PageItem {

    /**
     * 每页显示的记录条数
     */
    private Integer pageSize;

    /**
     * 返回数据的总记录条数
     */
    private Integer recordSize;

    /**
     * 公共模式，为true则无需配置Grid也能完成查询功能
     */
    private boolean commonTemplate;

    /**
     * [REQ]Y:显示分页; N:展示全部结果
     */
    private YesOrNo showPage;

    /**
     * 是否显示日期格式化
     */
    private YesOrNo showDatePicker;

    /**
     * 显示CommonItem模板
     */
    private YesOrNo showCommonItem;

    /**
     * 导入的数据
     */
    private String includeItem;

    /**
     * 页数据改变时要绑定的数据<br>
     * 格式：
     * 
     * <pre>
     *    bindPageChangeData=<b>{"aa":"bb","cc":"dd"}</b>;
     *    (该数据为固定值)
     * </pre>
     */
    private String bindPageChangeData = "{}";

    /**
     * recordSize and includeItem stay null here; recordSize is filled lazily by getRecordSize.
     */
    public PageItem() {
        pageSize = 100;
        commonTemplate = true;
        showPage = YesOrNo.Y;
        showDatePicker = YesOrNo.Y;
        showPage = YesOrNo.Y;
        showCommonItem = YesOrNo.Y;
    }

    /**
     * Y:显示分页; N:展示全部结果
     */
    public YesOrNo getShowPage() {
        return showPage;
    }

    public void setShowPage(YesOrNo showPage) {
        this.showPage = showPage;
    }

    /**
     * showDatePicker是否显示日期格式化
     */
    public YesOrNo getShowDatePicker() {
        return showDatePicker;
    }

    public void setShowDatePicker(YesOrNo showDatePicker) {
        this.showDatePicker = showDatePicker;
    }

    /**
     * 公共模式，为true则无需配置Grid也能完成查询功能
     */
    public boolean isCommonTemplate() {
        return commonTemplate;
    }

    public void setCommonTemplate(boolean commonTemplate) {
        this.commonTemplate = commonTemplate;
    }

    /**
     * 查询条件中是否显示分类等数据
     */
    public YesOrNo getShowCommonItem() {
        return showCommonItem;
    }

    public void setShowCommonItem(YesOrNo showCommonItem) {
        this.showCommonItem = showCommonItem;
    }

    /**
     * 获取gridTemplate内容
     */
    public String getIncludeItem() {
        return includeItem;
    }

    /**
     * 每页显示的记录条数
     */
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 查询总记录数;为0或未设置则取每页显示的记录条数
     */
    public Integer getRecordSize() {
        // A null, zero or negative count is overwritten with pageSize and kept. With pageSize 100
        // and recordSize 0 this returns 100, and later calls keep returning 100 even after
        // setPageSize changes the page size.
        if (recordSize == null || recordSize <= 0) {
            recordSize = pageSize;
        }

        return recordSize;
    }

    public void setRecordSize(Integer recordSize) {
        this.recordSize = recordSize;
    }

    public void setIncludeItem(String includeItem) {
        this.includeItem = includeItem;
    }

    public String getBindPageChangeData() {
        return bindPageChangeData;
    }

    /**
     * 在页面做页码改变的数据绑定,在jsp页面中会使用到<br>
     * 
     * @param selectId 在后续<code>SelectBinding.bind</code>申明的变量名
     * @param pageData 数据为一个合法的JSON字符串，如['aq','bb',6,23, { name: '中华',
     *            url:'http://www.baidu.com'}]
     * 
     */
    public void setBindPageChangeData(String selectId, String pageData) {
        // A null argument resets the data to the empty object. Otherwise it becomes a single-key
        // object: selectId grid and pageData [1,2] give {"grid":[1,2]}. selectId is placed between
        // quotes exactly as given, so it must not contain quotes or backslashes.
        if (selectId == null || pageData == null) {
            this.bindPageChangeData = "{}";
        } else {
            StringBuffer buff = new StringBuffer("{\"");
            buff.append(selectId).append("\":");
            buff.append(pageData);
            buff.append("}");

            this.bindPageChangeData = buff.toString();
        }
    }

    /**
     * 在上次的基础上进行追加
     * 
     * @param selectId 在后续<code>SelectBinding.bind</code>申明的变量名
     * @param pageData 数据为一个合法的JSON字符串，如['aq','bb',6,23, { name: '中华',
     *            url:'http://www.baidu.com'}]
     * 
     */
    public void appendBindPageChangeData(String selectId, String pageData) {
        // Null arguments leave the current data untouched, unlike setBindPageChangeData, which
        // resets it.
        if (selectId == null || pageData == null) {
            return;
        } else {
            StringBuffer buff = new StringBuffer("{\"");
            buff.append(selectId).append("\":");
            buff.append(pageData);
            buff.append("}");

            // 如果原值为空，赋值后即返回
            if ("{}".equals(bindPageChangeData)) {
                this.bindPageChangeData = buff.toString();
            } else {
                // {'a':'b'}, {'c':'d'} => {'a':'b' ,'c':'d'}
                this.bindPageChangeData = this.bindPageChangeData.substring(0, bindPageChangeData.length() - 1)
                        .concat(",").concat(buff.substring(1));
            }
        }
    }

    /**
     * Y => Yes <br>
     * N => No
     */
    public enum YesOrNo {
        Y, N
    }
}
