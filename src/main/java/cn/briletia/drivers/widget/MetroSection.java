/*
 * Builds the view for one service group as a vertical LinearLayout: a title row followed by the
 * group's services in one of four styles. Every build method returns null for an empty group.
 * Otherwise each adds to the same container, so calling a second one appends below the first.
 * Tools sections pair services two per row; metro sections use rows of up to three tiles bound by
 * the holder; hot sections embed a pager of at most four services; recruit sections show one big
 * image. Clicks go through listener classes that call back into the holder.
 */
package cn.briletia.drivers.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.model.json.Service;

import java.util.ArrayList;
import java.util.List;

class MetroSection {
    LifeLatestInfo.ServiceGroup group;
    final MetroHolder holder;
    private List services;
    /**
     * Slot ids within a metro row; addMetroRow binds at most three tiles.
     */
    private final int[] itemIds = new int[]{R.id.item1, R.id.item2, R.id.item3};
    private LinearLayout container;

    public MetroSection(MetroHolder holder, LifeLatestInfo.ServiceGroup group) {
        this.holder = holder;
        this.services = new ArrayList();
        services.clear();
        this.group = group;
        // Copies the group's services into a new list that the row builders read; buildHotSection
        // and buildRecruitSection read the group's own list instead.
        services.addAll(group.getServices());
        container = new LinearLayout(holder.context);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    private void addServiceRow(int layoutId, int offset) {
        if (layoutId == 0)
            return;
        // Inflated without a parent, so the root layout params from the row's XML are dropped and
        // addView gives the row the container's defaults.
        final View row = holder.inflater.inflate(layoutId, null);
        container.addView(row);

        final Service service = (Service) services.get(offset);
        AsyncImageView imageView1 = (AsyncImageView) row.findViewById(R.id.service_img);
        imageView1.setImageUrl(service.getExtra_small_image_url());

        TextView tvTitle1 = (TextView) row.findViewById(R.id.service_title);
        tvTitle1.setText(service.getTitle());

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.item1);
        layout.setOnClickListener(new LifeServiceItemClickListener(this, service));

        // The two-item layout also binds the next service; buildToolsSection picks it only while
        // at least two services remain, so offset + 1 is in range.
        if (layoutId == R.layout.widget_life_tools_service_2item) {
            final Service secondService = (Service) services.get(offset + 1);
            AsyncImageView imageView2 = (AsyncImageView) row.findViewById(R.id.service_img2);
            imageView2.setImageUrl(secondService.getExtra_small_image_url());

            TextView tvTitle2 = (TextView) row.findViewById(R.id.service_title2);
            tvTitle2.setText(secondService.getTitle());

            LinearLayout layout2 = (LinearLayout) row.findViewById(R.id.item2);
            layout2.setOnClickListener(new LifeServiceSecondClickListener(this, secondService));
        }
    }

    private void addMetroRow(int layoutId, int count, int offset) {
        if (layoutId == 0)
            return;

        final View row = holder.inflater.inflate(layoutId, null);
        container.addView(row);

        for (int i = 0; i < count && i < 3; ++i) {
            View view = row.findViewById(itemIds[i]);
            // In a row given three or more services, only the first tile is large; with one or
            // two, every tile is large unless the layout is the small two-item row. For example,
            // count 3 makes tile 0 large and tiles 1 and 2 small.
            boolean large = !(count >= 3 && i != 0) && layoutId != R.layout.widget_life_metro_2item_small;
            // This offset is local, and the caller advances its own offset by the tiles placed.
            holder.bindServiceViews(view, (Service) services.get(offset++), large);
        }
    }

    private void addTitle() {
        // The title row shows the group's name.
        LinearLayout title = (LinearLayout) holder.inflater.inflate(R.layout.widget_life_metro_title, null);
        TextView tvContent = (TextView) title.findViewById(R.id.text_metro_title);
        tvContent.setText(group.getName());
        container.addView(title);
    }

    // 具体内容生成函数
    public View buildToolsSection() {
        final int count = services.size();
        if (count == 0)
            return null;
        addTitle();

        int rest = count;
        int offset = 0;
        while (rest > 0) {
            // For example, 5 services give two-item rows at offsets 0 and 2, then a one-item row
            // at 4; rest becomes -1 and the loop ends.
            addServiceRow(
                    rest == 1 ? R.layout.widget_life_tools_service_1item : R.layout.widget_life_tools_service_2item,
                    offset);
            rest -= 2;
            offset += 2;
        }
        return container;
    }

    public View buildMetroSection() {
        final int count = services.size();
        if (count == 0)
            return null;

        addTitle();

        // 处理特殊行排版
        if (count == 4) {
            // 4 services become two rows of two small tiles rather than 3 + 1.
            addMetroRow(R.layout.widget_life_metro_2item_small, 2, 0);
            addMetroRow(R.layout.widget_life_metro_2item_small, 2, 2);
        } else if (count == 2) {
            addMetroRow(R.layout.widget_life_metro_2item_small, count, 0);
        } else {
            // 正常行排版
            int rest = count;
            int offset = 0;

            // For example, 5 services give a three-item row at offset 0, with its first tile
            // large, then a small two-item row at 3; 7 give rows of 3, 3 and 1.
            while (true) {
                int layoutId = 0;
                if (rest == 1) {
                    layoutId = R.layout.widget_life_metro_1item;
                } else if (rest == 2) {
                    layoutId = R.layout.widget_life_metro_2item_small;
                } else if (rest >= 3) {
                    layoutId = R.layout.widget_life_metro_3item;
                }

                addMetroRow(layoutId, rest, offset);
                // Advances by the tiles actually placed, at most three per row.
                int itemCount = Math.min(3, rest);
                rest -= itemCount;
                offset += itemCount;
                if (rest <= 0)
                    break;
            }
        }

        return container;
    }

    public View buildHotSection() {
        final int count = services.size();
        if (count == 0)
            return null;

        addTitle();
        View hotService = holder.inflater.inflate(R.layout.widget_life_hot_service, null);
        container.addView(hotService);
        HotServiceViewPager pager = (HotServiceViewPager) hotService.findViewById(R.id.hot_service_container);
        // The holder creates and handles the pager's service views through
        // HotServiceLayoutCallback.
        pager.setHotServiceLayoutCallback(holder);
        pager.setAutoFillOnroadView(false);

        final List services = group.getServices();
        // Groups with more than four services are cut to the first four with a subList view of the
        // group's list, so the pager has a single page.
        pager.setServices(services.size() > 4 ? services.subList(0, 4) : services);

        return container;
    }

    public View buildRecruitSection() {
        final int count = services.size();
        if (count == 0)
            return null;

        addTitle();
        // 在这里仅仅取服务组的第一个元素
        final View recruit = holder.inflater.inflate(R.layout.widget_life_drivers_recruit, null);
        AsyncImageView image = (AsyncImageView) recruit.findViewById(R.id.image);
        // Read from the group's list, not the copy whose size was checked above.
        final Service service = (Service) this.group.getServices().get(0);
        image.setImageUrlAndLoad(service.getBig_image_url());

        recruit.setOnClickListener(new RecruitClickListener(this, service));
        container.addView(recruit);
        return container;
    }

}
