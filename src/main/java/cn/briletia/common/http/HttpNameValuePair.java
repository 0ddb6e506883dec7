/*
 * Name/value pair whose equals needs the exact same class, the parent's equality and matching name
 * and value, with null matching null. A plain BasicNameValuePair holding the same strings is
 * therefore not equal to it. hashCode mixes the parent hash, the name and the value with factor
 * 31, so equal pairs hash alike. FormHttpRequest.addPair uses this equality to remove an identical
 * pair.
 */
package cn.briletia.common.http;

import org.apache.http.message.BasicNameValuePair;

class HttpNameValuePair extends BasicNameValuePair {

	public HttpNameValuePair(String name, String value) {
		super(name, value);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		if (!super.equals(obj))
			return false;
		HttpNameValuePair other = (HttpNameValuePair) obj;
		String thisName = this.getName();
		String thisValue = this.getValue();
		if (thisName != null) {
			if (!thisName.equals(other.getName())) {
				return false;
			}
		} else {
			if (other.getName() != null) {
				return false;
			}
		}
		if (thisValue != null) {
			if (!thisValue.equals(other.getValue())) {
				return false;
			}
		} else {
			if (other.getValue() != null) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		String thisName = this.getName();
		String thisValue = this.getValue();
		result = prime * result + ((thisName == null) ? 0 : thisName.hashCode());
		result = prime * result + ((thisValue == null) ? 0 : thisValue.hashCode());
		return result;
	}
}
