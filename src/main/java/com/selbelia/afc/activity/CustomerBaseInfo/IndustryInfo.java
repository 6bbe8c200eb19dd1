package com.selbelia.afc.activity.CustomerBaseInfo;

import com.selbelia.afc.domain.Dicts;

/**
 * 行业（代码为一位的字典项）
 */
public class IndustryInfo extends Dicts {
}
