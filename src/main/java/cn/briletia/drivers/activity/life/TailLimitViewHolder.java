/*
 * Holds one tail-limit row's views so a recycled row can skip repeated findViewById calls. The
 * seven day fields are filled as day cells 0 to 6 in order from monday to sunday, and cell 0
 * always shows today.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;

class TailLimitViewHolder {

	final TailLimitRemindActivity activity;
	View fridayView;
	AsyncImageView cityImage;
	TextView cityName;
	View mondayView;
	ViewGroup vehiclesContainer;
	TextView rulesText;
	View tuesdayView;
	View wednesdayView;
	View thursdayView;
	View saturdayView;
	View sundayView;

	TailLimitViewHolder(TailLimitRemindActivity activity) {
		this.activity = activity;
	}

}
