/*
 * Lays out a vertical column of service sections: setMetroData wraps each non-null group in a
 * MetroSection, and layoutItems asks each section to build its view according to the group type.
 * Sections call back into bindServiceViews and createNormalView to fill item views and mark them
 * with tip, badge or new-article markers. Marker visibility is stored in ViewVisibilityHelper
 * under "key_metro_item_clicked_" plus the service id, so a click saves the hidden state and later
 * binds apply it again. Clicks reach the service through handleServiceClick and analytics through
 * dispatchGroupClick.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceGroupType;
import cn.briletia.drivers.model.json.ServiceTip;
import cn.briletia.drivers.model.json.ServiceType;
import cn.briletia.drivers.utils.AnalyticsUtils;
import cn.briletia.drivers.utils.ViewVisibilityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetroHolder extends LinearLayout implements HotServiceLayoutCallback {
	Context context;
	LayoutInflater inflater;
	private float verticalPadding;
	/**
	 * Screen width and density are cached in init for the space estimate in hasNewBadge.
	 */
	private float screenWidth;
	private float screenDensity;
	private List items = new ArrayList();

	/**
	 * 点击服务条目时隐藏标记并处理点击
	 */
	private class MetroItemClickListener implements OnClickListener{

		Service service = null;
		View dot;

		public MetroItemClickListener(Service service, View dot) {
			super();
			this.service = service;
			this.dot = dot;
		}

		@Override
		public void onClick(View v) {
			ViewVisibilityHelper.getInstance(context).saveVisibility(dot,
					"key_metro_item_clicked_" + service.getService_id(), false);
			handleServiceClick(service);

		}

	}

	public MetroHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MetroHolder(Context context) {
		super(context);
		init(context, null);
	}


	private void layoutItems() {
		// Clearing first makes each call rebuild the column from items instead of appending to it.
		removeAllViews();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			MetroSection s = (MetroSection) iter.next();
			View v = null;
			LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A section without a group ends the loop, so no section after it is shown.
			if (s.group == null ) {
				break;
			}
			// HOT sections get no top margin and the other built types get verticalPadding; any
			// other group type leaves v null and adds nothing.
			switch (s.group.getService_group_type()) {
			case NORMAL:
				lp.setMargins(0, (int)verticalPadding, 0, 0);
				v = s.buildMetroSection();
				break;
			case HOT:
				lp.setMargins(0, 0, 0, 0);
				v = s.buildHotSection();
				break;
			case LIFE_SERVICE:
				lp.setMargins(0, (int)verticalPadding, 0, 0);
				v = s.buildToolsSection();
				break;
			case DRIVERS_RECRUIT:
				lp.setMargins(0, (int)verticalPadding, 0, 0);
				v = s.buildRecruitSection();
				break;

			}
			
			// A view that already has a parent is skipped, since adding it again would throw.
			if (v != null && v.getParent() == null) {
						addView(v, lp);
			}
		}
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		verticalPadding = context.getResources().getDimension(R.dimen.life_metro_vertical_padding);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = DisplayUtil.getScreenWidth(context);
		screenDensity= DisplayUtil.getDensity(context);

	}

	final void bindServiceViews(View itemView, Service service, boolean isBigImage){
		if (itemView == null || service == null) {
			return ;
		}
		// Title, summary and image are each optional: a missing or differently typed view is
		// simply skipped.
		View v = itemView.findViewById(R.id.title);
		if (v instanceof TextView) {
			((TextView) v).setText(service.getTitle());
		}
		v = itemView.findViewById(R.id.summary);
		if (v instanceof TextView) {
			((TextView) v).setText(service.getSummary());
		}
		v = itemView.findViewById(R.id.image);


		if (v instanceof AsyncImageView) {
			((AsyncImageView) v).loadImageWithScale(isBigImage?service.getBig_image_url():service.getSmall_image_url(), 1.0f);
		}
		
	
		
		// v ends up as the marker view handed to the click listener: the tip image, the badge
		// image or the new-article text.
		v = null;
		// An active tip replaces any badge and skips the saved clicked state; otherwise
		// hasNewBadge chooses between the badge image and the new-article text.
		if (isTipActive(service)) {
			//服务有特殊的标示图片
			v = itemView.findViewById(R.id.iv_new);
			((AsyncImageView)v).setImageUrlAndLoad(service.getTip().getTip_url());
		} else {
			
			//检测是否为新文章
			if (!hasNewBadge(service, isBigImage)) {
				//不是新文章
				v = itemView.findViewById(R.id.iv_new);
				//服务有更新显示更新图片
				String url = service.getBadge_url();
				// An empty badge URL falls back to the built-in ic_new_tilt drawable.
				if(StringUtils.isNotEmpty(url)){
					((AsyncImageView) v).setImageUrlAndLoad(url);
				}else{
					((AsyncImageView)v).setImageResource(R.drawable.ic_new_tilt);
				}
			} else {
				//是新文章
				v = itemView.findViewById(R.id.text_new_article);
			}
			// Applies the visibility saved under this service's key to the chosen marker; the
			// click handlers save to the same key.
			ViewVisibilityHelper.getInstance(context).applyVisibility(v, "key_metro_item_clicked_" + service.getService_id());
			

		}

		itemView.setClickable(true);
		// This uses the top-level MetroItemClickListener, passing this holder, the service and the
		// marker view.
		itemView.setOnClickListener(new cn.briletia.drivers.widget.MetroItemClickListener(this,
				service, v));
		
	}

	void dispatchGroupClick(ServiceGroupType service_group_type,
			Service service) {
		if (service_group_type == null || service == null) {
			return;
		}
		// Only NORMAL, HOT and LIFE_SERVICE clicks are tracked; other group types record nothing.
		switch (service_group_type) {
		case NORMAL:
			trackNormalClick(service);
			break;
		case HOT:
			trackHotClick(service);
			break;
		case LIFE_SERVICE:
			trackToolClick(service);
			break;
		default:
			break;
		
		}
		
	}

	final boolean isTipActive(Service s) {
		if (s == null || s.getTip() == null) {
			return false;
		}
		ServiceTip tip = s.getTip();
		int startTime = tip.getStart_time();
		int endTime = tip.getEnd_time();
		// Seconds since the epoch, compared inclusively with the tip window: with start 100 and
		// end 200, now at 150 or 200 is active and 201 is not; an empty tip URL also makes it
		// inactive.
		int now = (int) (System.currentTimeMillis() / 1000L);
		return (now >= startTime && now <= endTime && StringUtils.isNotEmpty(tip.getTip_url()));
	}

	private boolean hasNewBadge(Service s, boolean isBigImg ) {
		boolean isuseful = false;
		if (screenDensity != 0 ) {
			// Estimated free pixels beside the title in a half-width cell: with width 1080,
			// density 3 and a 4-character title, 540 - 172.5 - 216 - 84 = 67.5.
			double usefulSpace = (screenWidth / 2) - 57.5 * screenDensity - s.getTitle().length() * 18 * screenDensity - 28 * screenDensity ;
			// Only article services qualify: big images always do, small ones only when that space
			// exceeds 21 dp; a density of zero returns false.
			isuseful = (s.getService_type() == ServiceType.ARTICLE) && (isBigImg? true : (usefulSpace > DisplayUtil.dpToPx(context, 21)));
		}
		return isuseful ;
	}

	/**
	 * The action itself is left to the service.
	 */
	final void handleServiceClick(Service service) {
		service.onServiceClick(context);
	}
	private void trackHotClick(Service cur_service) {
		if (cur_service != null) {
			// Only EMERGENCY_TELEPHONE and TAIL_LIMIT record an event; the three tracking methods
			// differ only in the event name prefix.
			switch(cur_service.getService_type()){
			case EMERGENCY_TELEPHONE:
				AnalyticsUtils.recordEvent(context, "LIFE_HOT_SERVICE_EMERGENCY_TELEPHONE");
				break;
			case TAIL_LIMIT:
				AnalyticsUtils.recordEvent(context, "LIFE_HOT_SERVICE_TAIL_LIMIT");
				break;
			}
		}
	}

	private void trackNormalClick(Service cur_service) {
		
		if (cur_service != null) {
			switch(cur_service.getService_type()){
			case EMERGENCY_TELEPHONE:
				AnalyticsUtils.recordEvent(context, "LIFE_NORMAL_SERVICE_EMERGENCY_TELEPHONE");
				break;
			case TAIL_LIMIT:
				AnalyticsUtils.recordEvent(context, "LIFE_NORMAL_SERVICE_TAIL_LIMIT");
				break;
			}
		}
	}
	
	private void trackToolClick(Service cur_service) {
		
		if (cur_service != null) {
			switch(cur_service.getService_type()){
			case EMERGENCY_TELEPHONE:
				AnalyticsUtils.recordEvent(context, "LIFE_TOOL_SERVICE_EMERGENCY_TELEPHONE");
				break;
			case TAIL_LIMIT:
				AnalyticsUtils.recordEvent(context, "LIFE_TOOL_SERVICE_TAIL_LIMIT");
				break;
			}
		}
	}

	/*********************************************HotService*********************************************/
	@Override
	public View createNormalView(Service service, int index) {

		// Inflated without a parent, so the caller must attach it.
		View view = inflater.inflate(
				R.layout.widget_life_hot_service_item, null);

		AsyncImageView imageView = (AsyncImageView) view.findViewById(R.id.service_img);
		imageView.setLoadFailedDrawable(this.getResources().getDrawable(R.drawable.img_metro_loading_bkg_small));
		imageView.setLoadingBackground(R.drawable.img_metro_loading_bkg_small);
		imageView.loadImage(service.getSmall_image_url());

		
		TextView textView = (TextView) view.findViewById(R.id.service_title);
		textView.setText(service.getTitle());
		
		ImageView newIcon = (ImageView) view.findViewById(R.id.iv_hot_service_new);
		// Only article services apply the saved clicked state to the new icon; for other services
		// it keeps its inflated visibility.
		if (service.getService_type() == ServiceType.ARTICLE) {
			ViewVisibilityHelper.getInstance(context).applyVisibility(newIcon, "key_metro_item_clicked_" + service.getService_id());
		}

		
		return view;
	}

	/**
	 * 处理用户对热门服务图标的点击事件.
	 */
	@Override
	public void onServiceViewClicked(View view, Service service) {

		if (view == null || service == null) {
			return;
		}
		// Saves the icon as hidden for this service id, then tracks the click as HOT; the service
		// action itself is not run here.
		View newIcon = view.findViewById(R.id.iv_hot_service_new);
		// 这里在点击之后存储下点击信息
		ViewVisibilityHelper.getInstance(context).saveVisibility(newIcon, "key_metro_item_clicked_" + service.getService_id(), false);
		dispatchGroupClick(ServiceGroupType.HOT, service);
	}

	@Override
	public View createOnroadView(Service service, int index) {
		// On-road items use the same view as normal ones.
		return createNormalView(service, index);
	}
	/******************************************************************************************/

	public void setMetroData(List metro_data) {
		items.clear();
		// A null or empty list clears items but skips layoutItems, so views added earlier stay on
		// screen.
		if (metro_data != null && !metro_data.isEmpty()) {
			for (Iterator iter = metro_data.iterator(); iter.hasNext();) {
				LifeLatestInfo.ServiceGroup group = (LifeLatestInfo.ServiceGroup) iter
						.next();
				if (group != null) {
					items.add(new MetroSection(this, group));
				}
			}

			layoutItems();
		}

	}

}
