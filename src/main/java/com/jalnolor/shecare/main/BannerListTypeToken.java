/*
 * Subclassing Gson's TypeToken keeps the generic type List<AppConfigResp.JsonData> at runtime, so
 * Gson can parse the banner JSON into that list.
 */
package com.jalnolor.shecare.main;

import com.google.gson.reflect.TypeToken;
import com.jalnolor.shecare.http.model.AppConfigResp;

import java.util.List;

class BannerListTypeToken extends TypeToken<List<AppConfigResp.JsonData>> {

	final HealthFragment fragment;

    BannerListTypeToken(HealthFragment fragment) {
		this.fragment = fragment;
	}

}
