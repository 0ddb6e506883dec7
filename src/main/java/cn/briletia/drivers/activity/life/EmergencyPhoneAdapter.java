/*
 * Builds the emergency phone list from the activity's rescuePhones and normalPhones around three
 * headers and one fixed emergency row. getItemViewType sorts rows into headers, the emergency row
 * and phone rows, and getView inflates and binds each kind. Phone rows follow the activity's mode:
 * a call button in NORMAL mode, sorting controls otherwise. ModeToggleListener changes that mode
 * and calls notifyDataSetChanged so the rows rebind.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.model.RecordInfo;

/**
 * Row layout with p rescue phones: 0 header, 1 emergency item, 2 header, 3..p+2 rescue phones, p+3
 * header, then the normal phones.
 */
class EmergencyPhoneAdapter extends BaseAdapter {
	final EmergencyPhoneActivity activity;

	EmergencyPhoneAdapter(EmergencyPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Three headers plus the emergency item. Example: 2 rescue and 5 normal phones give 11
		// rows.
		return activity.normalPhones.size() + activity.rescuePhones.size() + 4;
	}

	@Override
	public Object getItem(int position) {
		// Headers return 0 and the emergency row returns 1. In the example above, row 6 maps to
		// normal index 6 - 2 - 4 = 0.
		return position == 0 ? Integer.valueOf(0)
				: position == 1 ? Integer.valueOf(1)
						: position == 2 ? Integer.valueOf(0)
								: position == activity.rescuePhones.size() + 3 ? Integer
										.valueOf(0)
										: position < activity.rescuePhones
												.size() + 3 ? activity.rescuePhones
												.get(position - 3)
												: activity.normalPhones
														.get(position
																- activity.rescuePhones
																		.size()
																- 4);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values of getItemViewType. The list recycles only views of the same
		// type, so each case finds the ids of its own layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Type 0 marks headers, 1 the emergency row and 2 the phones. With 2 rescue phones the
		// headers sit at rows 0, 2 and 5.
		if (position == 0)
			type = 0;
		else if (position == 1)
			type = 1;
		else if (position == 2
				|| position == activity.rescuePhones.size() + 3)
			type = 0;
		else
			type = 2;
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (convertView == null) {
				// Inflated with a null parent, and reused only for header rows.
				convertView = View.inflate(activity,
						R.layout.list_item_classified_info, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.tv_classified);
			if (position == 0) {
				// Row 0 and row 2 have fixed titles; the only other header reaching this point is
				// row rescuePhones.size() + 3.
				tv.setText("常用电话 ");
			} else if (position == 2) {
				tv.setText("道路救援");
			} else {
				tv.setText("保险公司电话");
			}
			break;
		case 1:// 紧急求助item
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.list_item_emergency_phone, null);
			}
			// The emergency row binds no data and shows its layout as inflated.
			break;
		case 2:
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.list_item_insurance_phone, null);
			}
			Object object = getItem(position);
			// Headers and the emergency row return an Integer from getItem, so only RecordInfo
			// rows are bound.
			if (object instanceof RecordInfo) {
				RecordInfo info = (RecordInfo) object;
				View callView = convertView.findViewById(R.id.iv_call);
				TextView nameView = (TextView) convertView
						.findViewById(R.id.insurance_name);
				TextView phoneView = (TextView) convertView
						.findViewById(R.id.insurance_phone);
				View softLayout = convertView.findViewById(R.id.ll_soft);
				TextView top = (TextView) convertView
						.findViewById(R.id.tv_topmost);
				View topView = convertView.findViewById(R.id.topmost);
				// Only NORMAL shows the call icon; any other mode shows the soft layout.
				if (activity.mode == EmergencyPhoneActivity.Mode.NORMAL) {
					callView.setVisibility(View.VISIBLE);
					softLayout.setVisibility(View.GONE);
				} else {
					callView.setVisibility(View.GONE);
					softLayout.setVisibility(View.VISIBLE);
				}

				// 保险公司图标
				ImageView insuranceIcon = (ImageView) convertView
						.findViewById(R.id.insurance_logo);
				// Rescue 1 hides the logo. Otherwise getLogo() is used as the drawable resource
				// id.
				if (info.getRescue() == 1) {
					insuranceIcon.setVisibility(View.GONE);
				} else {
					insuranceIcon.setVisibility(View.VISIBLE);
					insuranceIcon.setImageResource(info.getLogo());
				}

				nameView.setText(info.getName());
				// Phone and extension are joined with no separator.
				phoneView.setText(info.getPhone() + info.getExtension());
				// Top 1 shows "已置顶" in gray and hides the topmost control. Every other top value
				// shows "置顶" in green.
				if (info.getTop() == 1) {
					topView.setVisibility(View.INVISIBLE);
					top.setTextColor(activity.getResources().getColor(
							R.color.gray));
					top.setText("已置顶");
				} else {
					topView.setVisibility(View.VISIBLE);
					top.setTextColor(activity.getResources().getColor(
							R.color.green));
					top.setText("置顶");
				}
			}
			break;
		default:
			break;
		}
		return convertView;
	}
}
