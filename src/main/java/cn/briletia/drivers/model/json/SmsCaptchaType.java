package cn.briletia.drivers.model.json;

/**
 * Gives each SMS captcha purpose a fixed int code from 0 to 3, read through getValue; there is no
 * reverse lookup.
 */
public enum SmsCaptchaType {
	REGISTER(0),
	PAYMENT_ACCOUNT_SET_PASSWORD(1),
	PAYMENT_ACCOUNT_RESET_PASSWORD(2),
	WEIXIN_ACCOUNT_VERIFY(3);
	
	private final int value;

	SmsCaptchaType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
