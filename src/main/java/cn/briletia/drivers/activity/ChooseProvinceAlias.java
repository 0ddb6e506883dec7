/*
 * Lists licence-plate prefix aliases read line by line from the raw resource provinces_alias,
 * ticks the alias passed in as "extra_choosed_alias", and returns the tapped ProAlias as
 * "extra_result_alias". onCreate runs loadAliases before showAliases, because showAliases searches
 * the loaded list.
 */
package cn.briletia.drivers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.adapter.CheckableAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseProvinceAlias extends FrameActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private List aliases;

	/**
	 * Each line is split on single spaces into province and alias, so each line needs at least two
	 * fields; any further fields are ignored. An IOException ends reading silently and keeps the
	 * lines read so far.
	 */
	private void loadAliases() {
		aliases = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.provinces_alias)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] values = line.split(" ");
				ProAlias item = new ProAlias(values[0], values[1]);
				aliases.add(item);
			}
		} catch (IOException e1) {
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	private void showAliases() {
		CheckableAdapter adapter = new CheckableAdapter(this, aliases);
		Intent intent = getIntent();
		// A missing extra is null, which equals no alias, so nothing is ticked.
		String choosedAlias = intent.getStringExtra("extra_choosed_alias");
		ProAlias p = findAlias(choosedAlias);
		if (p != null) {
			adapter.select(p);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Returns the first alias whose text equals the argument exactly, or null when none matches.
	 */
	private ProAlias findAlias(String choosedAlias) {
		for (Iterator iterator = aliases.iterator(); iterator.hasNext();) {
			ProAlias proAlias = (ProAlias) iterator.next();
			if (proAlias.getAlias().equals(choosedAlias)) {
				return proAlias;
			}
		}
		return null;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.simple_list;
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleWithIcon("选择车牌前缀", R.drawable.ic_map_brown);

		loadAliases();
		showAliases();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions index aliases directly because the adapter shows this same list.
		ProAlias choosedAlias = (ProAlias)aliases.get(position);
		Intent data = new Intent();
		data.putExtra("extra_result_alias", choosedAlias);
		this.setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected int getExitAnimation() {
		return R.anim.slide_out_to_right;
	}

	@Override
	protected boolean shouldShowBottomBar() {
		return false;
	}

	/**
	 * 省份别名，用于支持省份前缀别名
	 * 
	 */
	@SuppressWarnings("serial")
	public static class ProAlias implements Serializable {
		private String mProvince;
		private String mAlias;

		public ProAlias(String province, String alias) {
			mProvince = province;
			mAlias = alias;
		}

		public String getAlias() {
			return mAlias;
		}

		public String getProvince() {
			return mProvince;
		}

		/**
		 * CheckableAdapter shows this string, so each row reads the alias, two spaces, then the
		 * province.
		 */
		@Override
		public String toString() {
			return mAlias + "  " + mProvince;
		}

	}
}
