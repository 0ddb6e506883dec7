/*
 * Builds the tail-limit list. Each row shows one city's restrictions for the next seven days and
 * the user's vehicles in that city, each with today's status. getView looks up the city by the
 * entry's key in activity.cities, orders its rules from today with filterRulesForWeek, and fills
 * the seven day cells with fillWeekViews. It then inflates one line per vehicle, matching the
 * plate against each rule's regex. The entries are sorted by city id only once, in the
 * constructor.
 */
package cn.briletia.drivers.activity.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.briletia.common.util.DateUtils;
import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.TailLimitCity;
import cn.briletia.drivers.model.json.TailLimitRule;
import cn.briletia.drivers.model.json.TailLimitVehicle;
import cn.briletia.drivers.utils.UrlTemplateUtils;
import cn.briletia.drivers.widget.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One row per entry in matchedEntries, each a Map.Entry of Integer city id to a List of
 * vehicles.
 */
class TailLimitAdapter extends BaseAdapter {

	final TailLimitRemindActivity activity;

	/**
	 * Used to inflate rows and vehicle lines, to measure the screen width, and to build intents in
	 * the click listeners.
	 */
	Context context;

	public TailLimitAdapter(TailLimitRemindActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		// Sorts the activity's own matchedEntries list in place by city id, and this is the only
		// place the sort happens.
		Collections.sort(activity.matchedEntries, new CityRuleComparator(this, activity));
	}

	/**
	 * 根据城市 ID 查找对应的城市信息
	 */
	private TailLimitCity findCityById(int cityId) {
		// Negative ids are never searched for. A city that isn't found returns null, and getView
		// then binds nothing for that row.
		if (cityId >= 0) {
			for (Object item : activity.cities) {
				TailLimitCity city = (TailLimitCity) item;
				if (cityId == city.city_id) {
					return city;
				}
			}
		}
		return null;
	}

	/**
	 * Orders rules starting from today, with days numbered 1 to 7 and a 0 from getDayOfWeek
	 * treated as 7. If today is 5, the order is 5,6,7,1,2,3,4. Several rules on one day are all
	 * kept. A day with no rule gets an empty one (shown as "不限行", matching no plate), so the
	 * result holds at least 7 entries and entry 0 is always today's.
	 */
	private List filterRulesForWeek(List rules) {
		int todayOfWeek = DateUtils.getDayOfWeek(System.currentTimeMillis());
		todayOfWeek = todayOfWeek == 0 ? 7 : todayOfWeek;

		List resultRules = new ArrayList();
		int start = todayOfWeek;
		for (int i = 0; i < 7; i++) {
			// found records the list size before this day's scan, so an unchanged size means no
			// rule fell on this day.
			int found = resultRules.size();
			for (int j = 0; j < rules.size(); j++) {
				TailLimitRule rule = (TailLimitRule) rules.get(j);
				// Rules are matched on day_of_week alone, and null rules are skipped.
				if (rule != null && start == rule.day_of_week) {
					resultRules.add(rule);
				}
			}
			if (resultRules.size() == found) {
				TailLimitRule none = new TailLimitRule();
				none.day_of_week = start;
				none.rule_re = "";
				resultRules.add(none);
			}
			start = start + 1;
			// Day 7 wraps back to day 1, since 8 % 7 = 1.
			if (start > 7) {
				start = start % 7;
			}
		}
		return resultRules;
	}

	/**
	 * Cell i shows entry i of weekRules. Cells 0 and 1 are labelled 今天 and 明天, and the others get
	 * the weekday name of their rule's day. The holder fields mondayView to sundayView serve as
	 * cells 0 to 6 in that order, not as fixed weekdays.
	 */
	private void fillWeekViews(TailLimitViewHolder holder, List weekRules) {
		View taillimitInfoContainer = null;
		for (int i = 0; i < 7; i++) {
			switch (i) {
			case 0:
				taillimitInfoContainer = holder.mondayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText("今天");
				break;
			case 1:
				taillimitInfoContainer = holder.tuesdayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText("明天");
				break;
			case 2:
				taillimitInfoContainer = holder.wednesdayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText(activity
						.getWeekdayName(((TailLimitRule) weekRules.get(i)).day_of_week));
				break;
			case 3:
				taillimitInfoContainer = holder.thursdayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText(activity
						.getWeekdayName(((TailLimitRule) weekRules.get(i)).day_of_week));
				break;
			case 4:
				taillimitInfoContainer = holder.fridayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText(activity
						.getWeekdayName(((TailLimitRule) weekRules.get(i)).day_of_week));
				break;
			case 5:
				taillimitInfoContainer = holder.saturdayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText(activity
						.getWeekdayName(((TailLimitRule) weekRules.get(i)).day_of_week));
				break;
			case 6:
				taillimitInfoContainer = holder.sundayView;
				((TextView) taillimitInfoContainer.findViewById(R.id.tv_week_num)).setText(activity
						.getWeekdayName(((TailLimitRule) weekRules.get(i)).day_of_week));
				break;
			}
			FontTextView textView = (FontTextView) taillimitInfoContainer.findViewById(R.id.tv_taillimit_num);
			// Each cell's text is limited to one seventh of the screen width. On a 1080px screen
			// that is 154px.
			textView.setTextWidthLimit(DisplayUtil.getScreenWidth(context) / 7);
			if (i < weekRules.size()) {
				TailLimitRule rule = (TailLimitRule) weekRules.get(i);
				if (rule != null) {
					// A null or empty display_rule is shown as 不限行.
					textView.setTextWithLimit(TextUtils.isEmpty(rule.display_rule) ? "不限行" : rule.display_rule);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return activity.matchedEntries.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null, and getItemId below returns 0 for it.
		return position < activity.matchedEntries.size() && position >= 0 ? activity.matchedEntries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < activity.matchedEntries.size() && position >= 0 ? position : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TailLimitViewHolder holder;
		// A new row is inflated and its views are cached in a TailLimitViewHolder stored as the
		// row's tag. A recycled row gets its holder back from that tag.
		if (convertView == null) {
			holder = new TailLimitViewHolder(activity);
			convertView = View.inflate(context, R.layout.list_item_taillimit, null);
			holder.cityName = (TextView) convertView.findViewById(R.id.tv_city);
			holder.mondayView = convertView.findViewById(R.id.ll_monday_taillimit_info);
			holder.tuesdayView = convertView.findViewById(R.id.ll_tuesday_taillimit_info);
			holder.wednesdayView = convertView.findViewById(R.id.ll_wednesday_taillimit_info);
			holder.thursdayView = convertView.findViewById(R.id.ll_thursday_taillimit_info);
			holder.fridayView = convertView.findViewById(R.id.ll_friday_taillimit_info);
			holder.saturdayView = convertView.findViewById(R.id.ll_saturday_taillimit_info);
			holder.sundayView = convertView.findViewById(R.id.ll_sunday_taillimit_info);
			holder.vehiclesContainer = (ViewGroup) convertView.findViewById(R.id.ll_vehicles);
			holder.cityImage = (AsyncImageView) convertView.findViewById(R.id.image);
			holder.rulesText = (TextView) convertView.findViewById(R.id.tv_rules);
			convertView.setTag(holder);
		} else {
			holder = (TailLimitViewHolder) convertView.getTag();
		}

		// The entry key is the city id, and its value is the list of the user's vehicles in that
		// city.
		Map.Entry entry = (Map.Entry) activity.matchedEntries.get(position);
		TailLimitCity city = findCityById(((Integer) entry.getKey()).intValue());
		if (city != null) {
			String url = city.getDescription_url();
			holder.cityName.setText(UrlTemplateUtils.isEmpty(city.getCity_name()) ? "" : city.getCity_name());
			holder.cityImage.loadImage(city.getImage_url());
			// A city without rules is bound as one with none, so a reused row keeps nothing stale.
			List rules = city.getTail_limit_rules() != null ? city.getTail_limit_rules() : new ArrayList();
			if (rules != null) {
				List weekRules = filterRulesForWeek(rules);
				fillWeekViews(holder, weekRules);
				holder.rulesText.setOnClickListener(new RuleLinkClickListener(this, url, city));

				// Vehicle lines are rebuilt on every bind, and a recycled row's old lines are
				// removed first.
				holder.vehiclesContainer.removeAllViews();
				List vehicles = (List) entry.getValue();
				for (int i = 0; i < vehicles.size(); i++) {
					TailLimitVehicle vehicle = (TailLimitVehicle) vehicles.get(i);
					View vehicleView = View.inflate(context, R.layout.list_item_taillimit_vehicles, null);
					TextView licenseNum = (TextView) vehicleView.findViewById(R.id.tv_license_num);
					TextView taillimitInfoText = (TextView) vehicleView.findViewById(R.id.tv_taillimit_info);
					TextView todayTaillimitText = (TextView) vehicleView.findViewById(R.id.tv_today_taillimit);
					View remindView = vehicleView.findViewById(R.id.ll_remind);
					String plateNum = vehicle.getLicense_plate_num();
					StringBuilder restStr = new StringBuilder();
					// The weekly summary scans the city's raw rule list, not the week-ordered one,
					// so days appear in the order the rules arrive. If rules for days 1 and 3
					// match, it shows those two day names followed by 限行.
					for (int j = 0; j < rules.size(); j++) {
						// String.matches succeeds only when the regex matches the whole plate
						// number.
						if (plateNum.matches(((TailLimitRule) rules.get(j)).rule_re)) {
							restStr.append(activity.getWeekdayName(((TailLimitRule) rules.get(j)).day_of_week));
						}
					}
					// 限行 is appended only when at least one day matched. Otherwise the summary
					// text stays empty.
					if (restStr.length() > 0) {
						restStr.append("限行");
					}

					licenseNum.setText(plateNum);
					taillimitInfoText.setText(restStr.toString());
					// Today's status uses the first entry of the week-ordered list. An empty
					// todayRegex matches only an empty plate.
					String todayRegex = "";
					if (weekRules != null && weekRules.size() > 0) {
						todayRegex = ((TailLimitRule) weekRules.get(0)).rule_re;
					}
					if (plateNum.matches(todayRegex)) {
						todayTaillimitText.setText("限行");
						remindView.setBackgroundResource(R.drawable.shape_red_circle);
					} else {
						todayTaillimitText.setText("不限行");
						remindView.setBackgroundResource(R.drawable.shape_blue_circle_nomal);
					}
					// Tapping a vehicle line opens the edit screen for that vehicle.
					vehicleView.setOnClickListener(new VehicleItemClickListener(this, vehicle));
					View bottomLine = vehicleView.findViewById(R.id.divider);
					// Only the last vehicle line hides its divider.
					if (i == vehicles.size() - 1) bottomLine.setVisibility(View.INVISIBLE);
					else bottomLine.setVisibility(View.VISIBLE);
					holder.vehiclesContainer.addView(vehicleView);
				}
			}
		}
		return convertView;
	}

}
