package com.selbelia.afc.activity.CustomerBaseInfo;

import com.selbelia.afc.domain.Dicts;

/**
 * 行业字典项（EcoClassification），含行业与子行业
 */
public class AllIndustrySubInfo extends Dicts {
}
