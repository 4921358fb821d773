package com.zaldara.cmrs.application.beans;

import java.io.Serializable;

/**
 * 报表实体标记接口
 */
public interface CmrsBean extends Serializable {
}
