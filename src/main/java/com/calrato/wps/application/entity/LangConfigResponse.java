/*
 * Public list of LangConfig entries, one per language option.
 */
package com.calrato.wps.application.entity;

import java.util.ArrayList;

/**
 * @description: 语言配置
 */
public class LangConfigResponse  {
    public ArrayList<LangConfig> langConfigs ;
}
