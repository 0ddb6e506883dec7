/*
 * Click handler for a city's rules link. With a non-empty URL it opens WebViewActivity on that
 * URL, titled with the city name followed by 限行规则. An empty or null URL does nothing.
 */
package cn.briletia.drivers.activity.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.model.json.TailLimitCity;

class RuleLinkClickListener implements View.OnClickListener {

	final TailLimitAdapter adapter;
	final String url;
	final TailLimitCity city;

	RuleLinkClickListener(TailLimitAdapter adapter, String url, TailLimitCity city) {
		this.adapter = adapter;
		this.url = url;
		this.city = city;
	}

	@Override
	public void onClick(View view) {
		if (!TextUtils.isEmpty(url)) {
			Intent i = new Intent();
			// The intent is built with the adapter's context but started from the adapter's
			// activity.
			i.setClass(adapter.context, WebViewActivity.class);
			i.putExtra("extra_url", url);
			i.putExtra("extra_title", city.city_name + "限行规则");
			adapter.activity.startActivity(i);
		}
	}

}
