package com.selbelia.afc.activity.CustomerBaseInfo;

import com.selbelia.afc.domain.Dicts;

/**
 * 子行业（代码以所属行业代码开头）
 */
public class SubIndustryInfo extends Dicts {
}
