/*
 * StateListDrawable that also stores an alpha for each state set, and on every state change sets
 * the matching alpha on the drawable now shown.
 */
package cn.briletia.common.widget;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A state list drawable that support alpha blending for each drawable it holds.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
class AlphaStateListDrawable extends StateListDrawable {

	public AlphaStateListDrawable() {
		super();
	}
	
	private List alphaStates = new ArrayList();
	
	public void addAlphaState(int[] stateSet, Drawable drawable,int alpha){
		super.addState(stateSet, drawable);
		alphaStates.add(new Pair(stateSet,alpha));
	}
	
	@Override
	protected boolean onStateChange(int[] stateSet) {
		boolean result = super.onStateChange(stateSet);
		Drawable d = getCurrent();
		if (d != null){
			// Reset to opaque first, so a state with no recorded alpha does not keep the alpha of
			// an earlier state.
			d.setAlpha(255);
			for (Iterator i = alphaStates.iterator(); i.hasNext(); ){
				Pair pair = (Pair)i.next();
				if (StateSet.stateSetMatches((int[])pair.first,stateSet)){
					d.setAlpha((Integer)pair.second);
					d.invalidateSelf();
					// The first match wins, in the order of addAlphaState calls; adding {pressed}
					// with 128 gives alpha 128 while pressed and 255 otherwise.
					break;
				}
			}
		}
		return result;
	}
}
