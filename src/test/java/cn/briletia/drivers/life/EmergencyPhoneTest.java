/*
 * Checks the emergency-phone list reached from the home screen's tile: how many rows it has, where
 * its group headers sit, that tapping a number starts a dial intent, and that sort mode pins rows
 * and the pins outlast the activity. openFromHome builds the activity from the intent the home
 * screen actually fired, so the tile's route is checked as well. dialed, rowOf and rowText read
 * results back through Robolectric's started-intent queue and the list's adapter. The pin test
 * destroys the first activity before building a second one, so the pinned order must be kept
 * outside the activity instance.
 */
package cn.briletia.drivers.life;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.life.EmergencyPhoneActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.model.RecordInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the emergency phones, reached from the home screen's tile. */
public class EmergencyPhoneTest extends WebApiTestCase {

	/** Opens the home screen and taps its "紧急电话" tile. */
	private static ActivityController<EmergencyPhoneActivity> openFromHome() {
		// openHome and click come from WebApiTestCase; the tile is found by its visible title
		// inside the metro view.
		LifeActivity home = openHome(2);
		click(home.findViewById(R.id.metro), "紧急电话");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(EmergencyPhoneActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the list is filled before any test reads it.
		return Robolectric.buildActivity(EmergencyPhoneActivity.class, intent).setup();
	}

	/**
	 * Joins the action and the data with a space, e.g. "android.intent.action.DIAL tel:120", or
	 * gives null when nothing was started; each call takes one intent off the queue, so a test
	 * calls it once per tap it expects.
	 */
	private static String dialed(EmergencyPhoneActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getAction() + " " + i.getData();
	}

	/**
	 * Only RecordInfo items can match, so headers and the common-numbers row are skipped; a
	 * missing name fails the test instead of returning -1.
	 */
	private static int rowOf(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof RecordInfo r && name.equals(r.getName())) return i;
		}
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Passes a null convertView so every call inflates a new row from the adapter's current data;
	 * the "" + turns the CharSequence into a String for assertEquals.
	 */
	private static String rowText(ListView list, int position, int id) {
		return "" + ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText();
	}

	@Test
	public void listShowsAndTapsDial() {
		EmergencyPhoneActivity a = openFromHome().get();
		ListView list = (ListView) a.findViewById(R.id.lv_insurance_phone);
		ListAdapter adapter = list.getAdapter();
		// 3 group headers, the common numbers' row, 6 rescue lines and 20 insurers
		assertEquals(30, adapter.getCount());
		assertEquals("道路救援", rowText(list, 2, R.id.tv_classified));
		assertEquals("保险公司电话", rowText(list, 9, R.id.tv_classified));

		// The 120 button is a view inside row 1, so it is clicked directly rather than through an
		// item click.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_120).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:120", dialed(a));

		int insurer = rowOf(adapter, "中国人保汽车保险");
		assertTrue(insurer > 9);
		// performItemClick with a null view still reaches the list's item-click listener, which
		// works by position.
		list.performItemClick(null, insurer, insurer);
		assertEquals(Intent.ACTION_DIAL + " tel:95518", dialed(a));

		int rescue = rowOf(adapter, "平安车险免费救援");
		// The row shows the extension steps, yet the intent dials only the leading digits, so the
		// row text and the dialed number differ.
		assertEquals("95511转5转2", rowText(list, rescue, R.id.insurance_phone));
		list.performItemClick(null, rescue, rescue);
		assertEquals(Intent.ACTION_DIAL + " tel:95511", dialed(a));
	}

	@Test
	public void pinnedInsurerStaysOnTopWhenReopened() {
		ActivityController<EmergencyPhoneActivity> c = openFromHome();
		EmergencyPhoneActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.lv_insurance_phone);
		ViewGroup buttons = (ViewGroup) a.findViewById(R.id.title_button_container);
		// Takes the sort button to be the last child of the title's button container.
		TextView sort = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
		assertEquals("排序", "" + sort.getText());
		sort.performClick();
		assertEquals("完成", "" + sort.getText());

		int row = rowOf(list.getAdapter(), "华安汽车保险");
		// In sort mode a tap pins the row instead of dialing, so dialed gives null and the insurer
		// moves to position 10, the first insurer slot.
		list.performItemClick(null, row, row);
		assertEquals(null, dialed(a));
		assertEquals("华安汽车保险", ((RecordInfo) list.getAdapter().getItem(10)).getName());
		assertEquals("已置顶", rowText(list, 10, R.id.tv_topmost));
		int rescue = rowOf(list.getAdapter(), "中石化免费救援");
		// A rescue row pins only within its own group, moving to position 3, the first rescue
		// slot.
		list.performItemClick(null, rescue, rescue);
		assertEquals("中石化免费救援", ((RecordInfo) list.getAdapter().getItem(3)).getName());

		sort.performClick();
		assertEquals("排序", "" + sort.getText());
		// Once sort mode ends, position 10 dials again and now reaches the insurer just pinned.
		list.performItemClick(null, 10, 10);
		assertEquals(Intent.ACTION_DIAL + " tel:95556", dialed(a));
		c.pause().stop().destroy();

		// Built with no intent, so only the stored order can put the pinned rows back at 3 and 10.
		EmergencyPhoneActivity again = Robolectric.buildActivity(EmergencyPhoneActivity.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.lv_insurance_phone);
		assertEquals("中石化免费救援", ((RecordInfo) list2.getAdapter().getItem(3)).getName());
		assertEquals("华安汽车保险", ((RecordInfo) list2.getAdapter().getItem(10)).getName());
		assertEquals("已置顶", rowText(list2, 10, R.id.tv_topmost));
		// the insurer pinned before (安邦) is no longer marked
		assertEquals("置顶", rowText(list2, rowOf(list2.getAdapter(), "安邦汽车保险"), R.id.tv_topmost));
		// Pinning only reorders rows, so the count stays 30 with no duplicates.
		assertEquals(30, list2.getAdapter().getCount());
	}
}
