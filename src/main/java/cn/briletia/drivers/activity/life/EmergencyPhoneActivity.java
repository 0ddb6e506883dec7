/*
 * Lists insurance and rescue phone entries from a local store, and a tap either dials an entry or
 * moves it to the top of its group, depending on the mode. afterCreate seeds the store when it
 * reports no rows and then reads the normal and rescue lists into fields. The adapter is built
 * against this activity from those fields. In NORMAL mode a row tap dials the entry's phone; in
 * any other mode it calls setRescueTop or setNormalTop, re-reads both lists and notifies the
 * adapter. Four fixed layout rows dial fixed short numbers through onClick.
 */
package cn.briletia.drivers.activity.life;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.util.PhoneUtils;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.database.InsuranceDao;
import cn.briletia.drivers.model.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class EmergencyPhoneActivity extends FrameActivity implements AdapterView.OnItemClickListener {
    private ListView phoneListView;
    /**
     * Created in afterCreate before any read; seedPhones and onItemClick both depend on it.
     */
    private InsuranceDao phoneStore;

    /** Normal insurance companies. */
    List normalPhones;

    /** Rescue insurance companies. */
    List rescuePhones;

    /**
     * Stays null when either list query returns null; the item click listener is then never
     * attached either.
     */
    EmergencyPhoneAdapter adapter;

    /**
     * Starts in NORMAL; any other value makes a row tap reorder entries instead of dialing.
     */
    Mode mode = Mode.NORMAL;

    private List phones;

    enum Mode {
        NORMAL, SOFT
    }

    /**
     * Seeds the store with the built-in entries. It runs only when count() reports no rows, so
     * editing this list has no effect on installs that already hold data.
     */
    private void seedPhones() {
        phones = new ArrayList();
        phones.add(new RecordInfo("平安汽车保险", "95512", R.drawable.ic_pingan, 0, 0, 0, ""));
        phones.add(new RecordInfo("中国人保汽车保险", "95518", R.drawable.ic_renbao, 1, 0, 0, ""));
        phones.add(new RecordInfo("太平洋汽车保险", "95500", R.drawable.ic_taipingyang, 2, 0, 0, ""));
        phones.add(new RecordInfo("中华联合汽车保险", "95585", R.drawable.ic_zhonghualianhe, 3, 0, 0, ""));
        phones.add(new RecordInfo("大地汽车保险", "95590", R.drawable.ic_dadi, 4, 0, 0, ""));
        phones.add(new RecordInfo("永安汽车保险", "95505", R.drawable.ic_yongan, 5, 0, 0, ""));
        phones.add(new RecordInfo("天安汽车保险", "95505", R.drawable.ic_tianan, 6, 0, 0, ""));
        phones.add(new RecordInfo("阳光汽车保险", "95510", R.drawable.ic_yangguang, 7, 0, 0, ""));
        phones.add(new RecordInfo("太平汽车保险", "95589", R.drawable.ic_taiping, 8, 0, 0, ""));
        phones.add(new RecordInfo("都邦汽车保险", "95552", R.drawable.ic_dubang, 9, 0, 0, ""));
        phones.add(new RecordInfo("永诚汽车保险", "95512", R.drawable.ic_yongcheng, 10, 0, 0, ""));
        phones.add(new RecordInfo("华泰汽车保险", "4006095509", R.drawable.ic_huatai, 11, 0, 0, ""));
        phones.add(new RecordInfo("渤海汽车保险", "4006116666", R.drawable.ic_bohai, 12, 0, 0, ""));
        phones.add(new RecordInfo("大众汽车保险", "95507", R.drawable.ic_dazhong, 13, 0, 0, ""));
        phones.add(new RecordInfo("天平汽车保险", "95550", R.drawable.ic_tianping, 14, 0, 0, ""));
        phones.add(new RecordInfo("民安汽车保险", "95506", R.drawable.ic_minan, 15, 0, 0, ""));
        phones.add(new RecordInfo("华安汽车保险", "95556", R.drawable.ic_huaan, 16, 0, 0, ""));
        phones.add(new RecordInfo("安诚汽车保险", "4000500000", R.drawable.ic_ancheng, 17, 0, 0, ""));
        phones.add(new RecordInfo("中国人寿财险", "95519", R.drawable.ic_renshou, 18, 0, 0, ""));
        phones.add(new RecordInfo("安邦汽车保险", "95569", R.drawable.ic_anbang, 19, 1, 0, ""));
        // The first twenty entries pass 0 as the sixth argument and these last six pass 1; the
        // final argument is non-empty only on some of these six.
        phones.add(new RecordInfo("大陆汽车救援", "400-818-1010", 0, 20, 0, 1, ""));
        phones.add(new RecordInfo("平安车险免费救援", "95511", 0, 21, 0, 1, "转5转2"));
        phones.add(new RecordInfo("人保车险免费救援", "95518", 0, 22, 0, 1, "转9"));
        phones.add(new RecordInfo("太平洋车险免费救援", "95500", 0, 23, 0, 1, "转3转3"));
        phones.add(new RecordInfo("中石化免费救援", "95105988", 0, 24, 0, 1, "转7"));
        phones.add(new RecordInfo("中联车盟道路救援", "400-810-8208", 0, 25, 1, 1, ""));

        // Writes all 26 entries in one call; afterCreate reads them back through the group queries
        // instead of using this list.
        phoneStore.insertAll(phones);
    }

    private void setupTitleBar() {
        titleContainer.setVisibility(View.VISIBLE);
        setTitleText("应急电话");

        // The sort button is created at runtime and added to the title bar's button container; its
        // listener receives both the activity and the button.
        ViewGroup buttonContainer = (ViewGroup) titleContainer.findViewById(R.id.title_button_container);
        TextView sortButton = new TextView(this);
        sortButton.setTextColor(Color.GRAY);
        sortButton.setText("排序");
        sortButton.setPadding(5, 5, 5, 5);
        buttonContainer.addView(sortButton);

        sortButton.setOnClickListener(new ModeToggleListener(this, sortButton));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_emergency_phone;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        setupTitleBar();

        phoneListView = (ListView) findViewById(R.id.lv_insurance_phone);

        phoneStore = new InsuranceDao(this);
        // Seeding must run before the two reads below, or the first launch would read from an
        // empty store.
        if (phoneStore.count() <= 0) {
            seedPhones();
        }

        normalPhones = phoneStore.getNormalInsurances();
        rescuePhones = phoneStore.getRescueInsurances();

        // With either list null no adapter is set, so the list shows nothing and taps do nothing.
        if (normalPhones != null && rescuePhones != null) {
            adapter = new EmergencyPhoneAdapter(this);
            phoneListView.setAdapter(adapter);
            phoneListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the four fixed rows dials a fixed three-digit number; any other view id goes to
        // the FrameActivity handler.
        switch (v.getId()) {
        case R.id.ll_119:
            PhoneUtils.dial(this, "119");
            break;
        case R.id.ll_110:
            PhoneUtils.dial(this, "110");
            break;
        case R.id.ll_120:
            PhoneUtils.dial(this, "120");
            break;
        case R.id.ll_122:
            PhoneUtils.dial(this, "122");
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only RecordInfo items are acted on; anything else the adapter returns at that position
        // is ignored.
        Object item = adapter.getItem(position);
        if (item instanceof RecordInfo) {
            RecordInfo insurance = (RecordInfo) item;
            // call service phone when it is normal mode,
            // or change its rescue attribute.
            if (mode == Mode.NORMAL) {
                // getPhone() holds the dial string for the entry.
                PhoneUtils.dial(this, insurance.getPhone());
            } else {
                // do toggle
                if (position < rescuePhones.size() + 3) {
                    // Positions below rescuePhones.size() + 3 are handled as rescue rows: with 6
                    // rescue entries, positions 0 to 8 call setRescueTop and position 9 onward
                    // calls setNormalTop.
                    phoneStore.setRescueTop(insurance.getId());
                } else {
                    phoneStore.setNormalTop(insurance.getId());
                }
                // Both lists are re-read after the move, so the fields hold the new order before
                // the adapter is told to refresh.
                normalPhones = phoneStore.getNormalInsurances();
                rescuePhones = phoneStore.getRescueInsurances();

                if (normalPhones != null && rescuePhones != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected Class getHomeActivityClass() {
        // Names LifeActivity as the home screen class for the FrameActivity base.
        return LifeActivity.class;
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }
}
