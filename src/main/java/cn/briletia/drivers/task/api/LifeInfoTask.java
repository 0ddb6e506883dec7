/*
 * Fetches the latest life information for a city and adds a fixed driver-recruitment service group
 * to it. This happens both after a fresh request and when reading a cached response up to 72 hours
 * old. The group holds one web service and is inserted only when no recruitment group is present,
 * so repeated calls on the same info add it once.
 */
package cn.briletia.drivers.task.api;

import android.app.AlarmManager;
import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceGroupType;
import cn.briletia.drivers.model.json.ServiceType;

/**
 * 获取最近生活相关信息的后台任务
 */
public class LifeInfoTask extends BaseRequestTask {

	/**
	 * Kept so getCachedLifeInfo can read the cached response for the same request.
	 */
	private HttpRequest cacheRequest;

	public LifeInfoTask(Context context, int cityId) {
		this(context, ApiRequests.getLifeLatestRequest(cityId));
	}

	public LifeInfoTask(Context context, HttpRequest cacheRequest) {
		super(context, cacheRequest);
		setShowProgress(false);
		setCacheFlags(true, true);

		this.cacheRequest = cacheRequest;
	}

	private void addServiceGroup(LifeLatestInfo info) {
		if (info != null) {
			// 添加司机招募服务组
			// 如果已有group类型是DRIVERS_RECRUIT，就不加啦
			Service driverService = new Service();
			driverService.setTitle("专车·拼车·顺风车");
			driverService.setSummary("月赚9000，立即申请>>");
			driverService.setUrl("http://links.example/Fi");
			driverService.setBig_image_url("http://images.example/2015/09/08/17b28bce4e5be327f3db0ea1d08eb556.jpg");
			driverService.setService_type(ServiceType.WEB.getValue());

			LifeLatestInfo.ServiceList services = new LifeLatestInfo.ServiceList();
			services.add(driverService);

			LifeLatestInfo.ServiceGroup driverServiceGroup = new LifeLatestInfo.ServiceGroup();
			driverServiceGroup.setName("司机专用");
			driverServiceGroup.setService_group_type(ServiceGroupType.DRIVERS_RECRUIT.getValue());
			driverServiceGroup.setServices(services);

			LifeLatestInfo.ServiceGroupList serviceGroups =
					(LifeLatestInfo.ServiceGroupList) info.getService_groups();
			// When the info has no group list, a new one is made and set back on the info below.
			if (serviceGroups == null) {
				serviceGroups = new LifeLatestInfo.ServiceGroupList();
			}

			if (!containsRecruitGroup(serviceGroups)) {
				// 第一个是“热门服务”时，插在它后面
				if (!serviceGroups.isEmpty() && ((LifeLatestInfo.ServiceGroup) serviceGroups.get(0)).getService_group_type() == ServiceGroupType.HOT) {
					serviceGroups.add(1, driverServiceGroup);
				} else {
					serviceGroups.add(driverServiceGroup);
				}
				info.setService_groups(serviceGroups);
			}
		}
	}

	private boolean containsRecruitGroup(LifeLatestInfo.ServiceGroupList serviceGroups) {
		for (Object serviceGroup : serviceGroups) {
			if (((LifeLatestInfo.ServiceGroup) serviceGroup).getService_group_type() == ServiceGroupType.DRIVERS_RECRUIT) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object requestInBackground() throws CustomException {
		Object result = super.requestInBackground();
		addServiceGroup((LifeLatestInfo) getResult());
		return result;
	}

	public LifeLatestInfo getCachedLifeInfo() {
		// 72 hours is 259200000 ms; the result may be null, which addServiceGroup skips.
		LifeLatestInfo lifeLatestInfo = (LifeLatestInfo) HttpsRequestManager.fetchWithMaxAge(cacheRequest, 72 * AlarmManager.INTERVAL_HOUR);
		addServiceGroup(lifeLatestInfo);
		return lifeLatestInfo;
	}
}
