package cn.briletia.drivers.activity;

import cn.briletia.drivers.utils.RedirectUtils;

// Ordinal lookup for switches over RedirectUtils.CustomUrl
class RedirectUtilsSwitchMap
{
		/**
		 * Maps each CustomUrl ordinal to a case number from 1 to 3; constants not listed stay 0.
		 */
		static final int[] $SwitchMap$cn$briletia$drivers$utils$RedirectUtils$CustomUrl = new int[RedirectUtils.CustomUrl.values().length];

		static
		{
				// Each entry is guarded separately, so the table still builds if one constant is
				// missing at run time.
				try {
						$SwitchMap$cn$briletia$drivers$utils$RedirectUtils$CustomUrl[RedirectUtils.CustomUrl.Alert.ordinal()] = 1;
				} catch (NoSuchFieldError e) { }
				try {
						$SwitchMap$cn$briletia$drivers$utils$RedirectUtils$CustomUrl[RedirectUtils.CustomUrl.Login.ordinal()] = 2;
				} catch (NoSuchFieldError e) { }
				try {
						$SwitchMap$cn$briletia$drivers$utils$RedirectUtils$CustomUrl[RedirectUtils.CustomUrl.NewUser.ordinal()] = 3;
				} catch (NoSuchFieldError e) { }
		}
}
