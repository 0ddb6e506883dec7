/*
 * Bundles two lists, a banner ArticleList and a ServiceGroupList, and defines value equality over
 * both. ServiceGroup holds a name, an int group type and a ServiceList. ServiceList and
 * ServiceGroupList are raw ArrayLists that implement JSONArrayBean; each casts every added
 * JSONBean to its element type and reports that type from getGenericClass. The nesting runs from
 * LifeLatestInfo to ServiceGroup to Service.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;
import java.util.List;

public class LifeLatestInfo implements JSONBean {
	private static final long serialVersionUID = 2860384407972069765L;

	private ArticleList banner;
	private ServiceGroupList service_groups;

	/**
	 * Checks identity, null and exact class first; then each field counts as equal when both sides
	 * are null, or when the first one's equals accepts the other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LifeLatestInfo other = (LifeLatestInfo) obj;
		if (banner == null) {
			if (other.banner != null)
				return false;
		} else if (!banner.equals(other.banner))
			return false;
		if (service_groups == null) {
			if (other.service_groups != null)
				return false;
		} else if (!service_groups.equals(other.service_groups))
			return false;
		return true;
	}

	public ArticleList getBanner() {
		return banner;
	}

	/**
	 * Returns the field typed as List, while the setter takes a ServiceGroupList; the same stored
	 * object comes back either way.
	 */
	public List getService_groups() {
		return service_groups;
	}

	public void setBanner(ArticleList banner) {
		this.banner = banner;
	}

	public void setService_groups(ServiceGroupList service_groups) {
		this.service_groups = service_groups;
	}

	public static class ServiceGroup implements JSONBean {
		private static final long serialVersionUID = -6915078595013619496L;

		private String name;

		/**
		 * Kept as the raw int; the getter maps it through ServiceGroupType.from on each call.
		 */
		private int service_group_type;
		private ServiceList services;

		public String getName() {
			return name;
		}

		/**
		 * An int with no matching constant, for example 7, comes back as NONE, so the raw value
		 * cannot be recovered through this getter.
		 */
		public ServiceGroupType getService_group_type() {
			return ServiceGroupType.from(service_group_type);
		}

		public ServiceList getServices() {
			return services;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setService_group_type(int service_group_type) {
			this.service_group_type = service_group_type;
		}

		public void setServices(ServiceList services) {
			this.services = services;
		}
	}
	
	public static class ServiceList extends ArrayList implements JSONArrayBean {
		private static final long serialVersionUID = -1294543504182078096L;

		/**
		 * Casting before storing means a bean that is not a Service throws ClassCastException and
		 * is not added.
		 */
		@Override
		public boolean add(JSONBean object) {
			return super.add((Service) object);
		}

		@Override
		public Class getGenericClass() {
			return Service.class;
		}
	}

	public static class ServiceGroupList extends ArrayList implements
			JSONArrayBean {
		private static final long serialVersionUID = 7826585324859904055L;

		/**
		 * Same rule as ServiceList.add, but for ServiceGroup elements.
		 */
		@Override
		public boolean add(JSONBean object) {
			return super.add((ServiceGroup) object);
		}

		@Override
		public Class getGenericClass() {
			return ServiceGroup.class;
		}
	}
}
