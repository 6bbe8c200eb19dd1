/*
 * JavaScript-callable methods for the launcher badge count: the sync setter clears or applies a
 * count through ShortcutBadger and reports "1" or "0" as a wrapped JS value, while both getters
 * always report "0" without reading any badge.
 */
package com.fenretec.apps.nativeSDK;

import me.leolin.shortcutbadger.ShortcutBadger;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.ReflectUtils;

import org.json.JSONArray;

public class NotificationManager extends StandardFeature{
		public String setAppBadgeNumSync(IWebview pWebview, JSONArray array){
			String result= "0";
			// An empty argument array changes nothing and still reports success "1".
			if(array.length() > 0){
				String badgeNumberStr = array.optString(0);
				if (badgeNumberStr != null){
					// Exactly "0" clears the badge; any other text goes to Integer.parseInt, so
					// "abc" throws, is caught, and leaves the result "0".
					if(badgeNumberStr.equals("0")){
						try {
							ShortcutBadger.removeCount(ReflectUtils.getApplicationContext());
							result = "1";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							ShortcutBadger.applyCount(ReflectUtils.getApplicationContext(), Integer.parseInt(badgeNumberStr));
							result = "1";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}         
				}
			}else{
				result = "1";
			}
			return JSUtil.wrapJsVar(result,true);
		}
		
		/**
		 * Ignores its arguments and always clears the badge.
		 */
		public void setBadgeNumber(IWebview pWebview, JSONArray array){
			String result= "0";
			try {
				ShortcutBadger.removeCount(ReflectUtils.getApplicationContext());
				result = "1";
			} catch (Exception e) {
				e.printStackTrace();
				result = "0";
			}
			JSUtil.wrapJsVar(result,true);	
		}
		
		public void getAppBadgeNumAsync(IWebview pWebview, JSONArray array){
			if(array.length() > 0){		
					String callbackId = array.optString(0);	
					
					if (callbackId != null){	
						JSONArray resultArray = new JSONArray();
						// The callback always receives ["0"], whatever the real badge shows.
						resultArray.put("0");	
						JSUtil.execCallback(pWebview,callbackId,resultArray,JSUtil.OK,false);
					}		
			}	
		}
		
		public String getAppBadgeNumSync(IWebview pWebview, JSONArray array){
			return JSUtil.wrapJsVar("0",true);
		}
}
