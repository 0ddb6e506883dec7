/*
 * Lets the user add a vehicle to tail-number restriction reminders, or edit an existing one, by
 * choosing one or more cities and entering a plate made of a one-character alias plus six more
 * characters. onCreate takes the vehicle from the intent and picks edit mode when the vehicle
 * already has a plate. setupInitialState then fills the form, and when CityHolder is empty a city
 * list request runs first. Results from the city picker (request 106) and the alias picker
 * (request 107) come back through onActivityResult, which updates the vehicle's city ids and
 * currentAlias. Saving rebuilds the plate, validates it and sends an add or update task, while the
 * changed flag decides whether back asks for confirmation.
 */
package cn.briletia.drivers.activity.life;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.location.LocationManager;
import cn.briletia.common.location.ICity;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.ChooseProvinceAlias;
import cn.briletia.drivers.activity.ChooseProvinceAlias.ProAlias;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.database.TailLimitVehicleDao;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.City;
import cn.briletia.drivers.model.json.TailLimitCity;
import cn.briletia.drivers.model.json.TailLimitVehicle;
import cn.briletia.drivers.task.api.CityListTask;
import cn.briletia.drivers.task.api.AddTailLimitVehicleTask;
import cn.briletia.drivers.task.api.UpdateTailLimitVehicleTask;
import cn.briletia.drivers.task.api.DeleteTailLimitVehicleTask;
import cn.briletia.drivers.utils.CityHolder;
import cn.briletia.drivers.utils.DialogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddTailLimitVehicleActivity extends FrameActivity {
    private TextView cityAliasView;
    private EditText licensePlateInput;
    private TextView cityContainer;
    TailLimitVehicleDao vehicleDao;
    private TextView saveButton, deleteButton;
    /**
     * The vehicle being added or edited; save, delete and the city text all read and change this
     * one object, and in add mode it starts empty.
     */
    TailLimitVehicle vehicle;

    static List plateSymbols = Arrays.asList('*', '#', '+', '-', '_', '.', ' ');
    /**
     * ProAlias entries built from the first two space-separated fields of each line of the raw
     * provinces_alias resource, kept in file order.
     */
    private List aliases;


    /**
     * Set whenever a picker returns and reset at the end of setupInitialState, so the initial
     * filling of the form does not count as an edit; onBackPressed asks for confirmation while it
     * is true.
     */
    boolean changed = false;

    /**
     * Alias character taken from the plate, the city prefix, the alias picker or the province of a
     * picked city. isAliasAvailable compares it against the selected cities' provinces.
     */
    private String currentAlias = "";

    enum Mode {EDITMODE, ADDMODE}

    /**
     * Fixed by updateMode in onCreate; edit mode locks the plate and alias and turns the cancel
     * button into delete.
     */
    private Mode mode = Mode.ADDMODE;

    private InputFilter plateFilter = new PlateInputFilter(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_taillimit_vehicle;
    }

    private void loadCityList() {
        CityListTask task = new CityListTask(this);
        task.setShowProgress(true);
        task.setListener(new CityListCallback(this));
        task.execute();
    }


    /**
     * Needs the city cache: edit mode locks the plate field and alias view and fills both from the
     * vehicle, while add mode tries to add the user's currently selected location city as the
     * first city.
     */
    final void setupInitialState() {

        if (mode == Mode.EDITMODE) {
            licensePlateInput.setFocusable(false);
            cityAliasView.setEnabled(false);
            fillFormFromVehicle();
        } else {
            // addCity ignores this city if it is not among the tail-limit cities, so the list can
            // start empty.
            addCity(getDefaultCity().getCity_id());
        }
        changed = false;
    }

    private City getDefaultCity() {
        int cityId = LocationManager.getInstance(this).getSelectedCity().getId();
        return CityHolder.getInstance().findCityById(cityId);
    }

    private void loadProvinceAliases() {


        aliases = new ArrayList();


        //读取省份简称
        String line;
        // Lines are read in file order, which matters because onActivityResult takes the first
        // entry whose province matches.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.provinces_alias)))) {
            while ((line = br.readLine()) != null) {
                String[] tmp = line.split(" ");
                ProAlias alias = new ProAlias(tmp[0], tmp[1]);
                aliases.add(alias);
            }
        } catch (IOException e) {

        }
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

    private void showUnsavedChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("您有未保存的更改，确认返回吗？");
        // Confirming runs DialogConfirmListener; the negative button only dismisses and keeps the
        // form.
        builder.setPositiveButton("返回", new DialogConfirmListener(this));
        builder.setNegativeButton("取消", null);
        Dialog dialog = builder.create();
        DialogHelper.applyDialogAnimation(dialog);
        dialog.show();
    }

    /**
     * The plate is rebuilt from alias plus input before validation, so validation and the request
     * see what is on screen. Edit mode submits through updateVehicle, add mode through addVehicle.
     */
    private void saveVehicle() {
        updateLicensePlateNum();
        if (!validateInput()) {
            return;
        }

        if (this.mode == Mode.EDITMODE) {
            updateVehicle();
        } else {
            addVehicle();
        }
    }


    private void updateMode() {
        // Edit mode means the intent carried a vehicle whose plate is already set; a vehicle
        // without a plate, or none at all, is treated as new.
        if (vehicle != null && vehicle.isSetLicense_plate_num()) {
            mode = Mode.EDITMODE;
        } else {
            mode = Mode.ADDMODE;
        }
    }

    private void updateLicensePlateNum() {
        // The stored plate is the alias text followed by the input, e.g. alias "X" and input
        // "12345A" give "X12345A".
        vehicle.setLicense_plate_num(cityAliasView.getText().toString() + licensePlateInput.getText().toString());
    }


    private void fillFormFromVehicle() {//填充表格内容
        refreshCityList();
        String laiscense_plate_num = vehicle.getLicense_plate_num();
        // The plate's first character becomes the alias and the rest goes into the six-character
        // input.
        if (laiscense_plate_num.length() > 0) {
            cityAliasView.setText(laiscense_plate_num.substring(0, 1));
            currentAlias = laiscense_plate_num.substring(0, 1);
        }
        licensePlateInput.setText(laiscense_plate_num.substring(1));
    }

    private void refreshCityList() {
        Set city_ids = vehicle.getCity_ids();
        // The city text view's content is cleared in place and refilled with one name per selected
        // city.
        SpannableStringBuilder builder = (SpannableStringBuilder) cityContainer.getText();
        if (builder != null) {
            builder.clear();
        }

        int count = 0;
        for (Integer id : (Set<Integer>) city_ids) {
            ICity city = LocationManager.getInstance(this).getCityList().getCity(id);
            // An id unknown to LocationManager's city list appears as an empty name.
            String name = city != null ? city.getName() : "";
            // five city names per line
            if (++count > 5 && (count % 5) == 1) {
                builder.append("\n" + name + "  ");
            } else {
                builder.append(name + "  ");
            }
        }

        // With no city left, alias and plate input are cleared as well.
        if (city_ids.size() == 0) {
            cityAliasView.setText("");
            licensePlateInput.setText("");
        }

        // Only with exactly one city, in add mode and with no alias yet, does the form use the
        // city's first licence prefix: its first character becomes the alias and any remaining
        // characters prefill an empty plate input, with the cursor placed after them.
        if (city_ids.size() == 1) {
            City city = CityHolder.getInstance().findCityById((Integer) city_ids.iterator().next());
            if (city == null) {
                return;
            }

            if (mode == Mode.ADDMODE && cityAliasView.getText().length() == 0) {

                String[] plates = city.getLicense_prefixes();

                String plate = null;

                if (plates != null && plates.length > 0) {
                    plate = plates[0];
                }

                cityAliasView.setText(firstChar(plate));
                currentAlias = firstChar(plate);

                plate = plateSuffix(plate);

                if (plate != null && licensePlateInput.getText().length() == 0) {
                    licensePlateInput.setText(plate);
                    licensePlateInput.setSelection(plate.length());
                }
            }
        }
    }

    private boolean validateInput() {
        Set cities = vehicle.getCity_ids();

        if (cities == null || cities.size() == 0) {
            TextToast.showText(AddTailLimitVehicleActivity.this, "请选择车辆归属地").show();
            return false;
        }
        // Input is capped at six characters by LengthFilter, so this requires exactly six.
        if (licensePlateInput.length() < 6) {
            TextToast.showText(AddTailLimitVehicleActivity.this, "请输入车牌号后6位").show();
            return false;
        }
        return true;
    }

    private void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Confirming runs DialogSubmitListener bound to this activity.
        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle("删除")
                .setMessage("您确定要删除这辆车吗？")
                .setPositiveButton("删除", new DialogSubmitListener(AddTailLimitVehicleActivity.this))
                .setNegativeButton("取消", null);

        Dialog dialog = builder.create();
        DialogHelper.applyDialogAnimation(dialog);
        dialog.show();
    }


    /**
     * Result code 103 shows an invalid-input message and 104 a message that the same vehicle was
     * already added; VehicleSubmitCallback handles the outcome.
     */
    private void addVehicle() {//请求网络添加车辆
        AddTailLimitVehicleTask task = new AddTailLimitVehicleTask(AddTailLimitVehicleActivity.this, vehicle);
        task.setResultMessage(103, "您的输入信息不合法");
        task.setResultMessage(104, "您已经添加过相同的车辆");
        task.setListener(new VehicleSubmitCallback(AddTailLimitVehicleActivity.this));
        task.execute();
    }


    /**
     * Only result code 103 gets a custom invalid-input message here; VehicleUpdateCallback handles
     * the outcome.
     */
    private void updateVehicle() {
        UpdateTailLimitVehicleTask task = new UpdateTailLimitVehicleTask(AddTailLimitVehicleActivity.this, this.vehicle);
        task.setResultMessage(103, "您的输入信息不合法");
        task.setListener(new VehicleUpdateCallback(AddTailLimitVehicleActivity.this));
        task.execute();
    }

    /**
     * CLEAR_TOP returns to an existing TailLimitRemindActivity in the task by removing the
     * activities above it; this activity then reports RESULT_OK and finishes.
     */
    final void goToRemindList() {
        Intent intent = new Intent(AddTailLimitVehicleActivity.this, TailLimitRemindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AddTailLimitVehicleActivity.this.startActivity(intent);
        AddTailLimitVehicleActivity.this.setResult(RESULT_OK);
        AddTailLimitVehicleActivity.this.finish();
    }


    /**
     * Result code 103 is reported as the vehicle having already been deleted.
     */
    final void deleteVehicle() {
        DeleteTailLimitVehicleTask task = new DeleteTailLimitVehicleTask(AddTailLimitVehicleActivity.this, vehicle);
        task.setResultMessage(103, "该车辆已经被删除");
        task.setListener(new VehicleDeleteCallback(AddTailLimitVehicleActivity.this));
        task.execute();
    }

    /**
     * Returns true only in add mode with at least one city, when none of the chosen cities lies in
     * the province whose alias equals currentAlias; edit mode, an empty or null set, or any match
     * gives false.
     */
    private boolean isAliasAvailable(Set cityIds) {
        if (cityIds == null || cityIds.size() == 0 || mode == Mode.EDITMODE) {
            return false;
        }

        cn.briletia.common.location.City city = null;
        for (Object cityId : cityIds) {
            city = (cn.briletia.common.location.City) LocationManager.getInstance(this).getCityList().getCity((Integer) cityId);

            for (Object proAlias : aliases) {
                ProAlias alias = (ProAlias) proAlias;

                if (city.getProvince().equals(alias.getProvince()) && alias.getAlias().equals(currentAlias)) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Cuts a prefix to its first character; a one-character string is returned unchanged and null
     * stays null.
     */
    private String firstChar(String plate) {
        if (plate == null) {
            plate = null;
        } else if (plate.length() != 1) {
            plate = plate.substring(0, 1);
        }
        return plate;
    }

    /**
     * Copies the ids into an int array in the set's iteration order, e.g. {3, 7} becomes [3, 7]; a
     * null set leaves the vehicle's ids untouched but the city text is still redrawn.
     */
    private void saveCityIds(Set cityIds) {

        if (cityIds != null) {

            int[] ids = new int[cityIds.size()];

            Iterator iterator = cityIds.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Integer id = (Integer) iterator.next();
                ids[index] = id;
                index++;
            }
            vehicle.setCity_ids(ids);

        }


        refreshCityList();

    }

    /**
     * Drops the alias character; null, empty or one-character prefixes give null so nothing is
     * prefilled.
     */
    private String plateSuffix(String plate) {
        if (plate == null || plate.length() <= 1) {
            return null;
        } else {
            return plate.substring(1);
        }
    }

    /**
     * A duplicate id shows a toast and returns; otherwise the city is added only if
     * ArticleUpdateManager lists it among tail-limit cities.
     */
    private void addCity(int cityId) {

        Set cityIds = vehicle.getCity_ids();

        if (cityIds != null && cityIds.contains(cityId)) {
            TextToast.showText(AddTailLimitVehicleActivity.this, "该城市已经添加过了").show();
            return;
        }

        List<TailLimitCity> tailLimitCities = ArticleUpdateManager.getInstance(this).getTailLimitCities();

        for (TailLimitCity tailLimitCity : tailLimitCities) {
            if (tailLimitCity.getCity_id() == cityId) {
                vehicle.addToCity_ids(cityId);
                refreshCityList();
                return;
            }
        }
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // Aliases are loaded here so picker results handled in onActivityResult can be matched to
        // provinces.
        loadProvinceAliases();

        vehicleDao = new TailLimitVehicleDao(this);
        cityContainer = (TextView) findViewById(R.id.city_container);
        licensePlateInput = (EditText) findViewById(R.id.license_plate_text);
        cityAliasView = (TextView) findViewById(R.id.city_alias);
        saveButton = (TextView) findViewById(R.id.tv_save);
        deleteButton = (TextView) findViewById(R.id.tv_delete_or_cancle);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The label follows the mode fixed in onCreate: delete for an existing vehicle, cancel for
        // a new one.
        deleteButton.setText(mode == Mode.EDITMODE ? "删除" : "取消");

        // Typed text passes plateFilter first, is then upper-cased, then capped at six characters.
        licensePlateInput.setFilters(new InputFilter[]{plateFilter, new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 106 && resultCode == RESULT_OK) {
            Serializable result = data.getSerializableExtra("extra_result_city");
            // A result that is not a Set becomes null, which isAliasAvailable treats as
            // unavailable.
            Set cityIds = result instanceof Set ? (Set) result : null;

            // When the current alias fits none of the chosen cities, it is replaced by the alias
            // of the province of the lowest city id; sorting makes that pick independent of set
            // order, and the first matching alias entry wins.
            if (isAliasAvailable(cityIds)) {
                saveCityIds(cityIds);
                List tmpList = new ArrayList<Integer>();

                for (Object cityId : cityIds) {
                    tmpList.add(cityId);
                }
                Collections.sort(tmpList);

                if (tmpList.size() > 0) {
                    ICity city = LocationManager.getInstance(this).getCityList().getCity((Integer) tmpList.get(0));

                    if (city instanceof cn.briletia.common.location.City) {
                        cn.briletia.common.location.City cityInstance = (cn.briletia.common.location.City) city;
                        for (Object proAlias : aliases) {
                            ProAlias alias = (ProAlias) proAlias;
                            if (cityInstance.getProvince().equals(alias.getProvince())) {
                                cityAliasView.setText(alias.getAlias());
                                currentAlias = alias.getAlias();
                                break;
                            }
                        }
                    }
                }
            } else {
                // In edit mode, or when the alias already fits, only the city list changes.
                saveCityIds(cityIds);
            }

        } else if (requestCode == 107 && resultCode == RESULT_OK) {

            // The picked ProAlias replaces both the alias text and currentAlias.
            ProAlias alias = (ProAlias) data.getSerializableExtra("extra_result_alias");
            cityAliasView.setText(alias.getAlias());
            currentAlias = alias.getAlias();


        }
        // Set on every return, including cancelled pickers, so pressing back afterwards asks for
        // confirmation.
        changed = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            showUnsavedChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_city:
                Intent intent = new Intent(AddTailLimitVehicleActivity.this, ChooseTailLimitCityActivity.class);
                // The current ids go to the picker, which may return several cities.
                intent.putExtra("extra_cityids", (Serializable) vehicle.getCity_ids());
                intent.putExtra("extra_choose_multiple_city", true);
                AddTailLimitVehicleActivity.this.startActivityForResult(intent, 106);

                break;
            case R.id.tv_delete_or_cancle:
                if (mode == Mode.EDITMODE) {
                    showDeleteDialog();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_save:
                saveVehicle();
                break;
            case R.id.city_alias:
                Intent aliasIntent = new Intent(AddTailLimitVehicleActivity.this, ChooseProvinceAlias.class);
                aliasIntent.putExtra("extra_choosed_alias", cityAliasView.getText().toString());
                startActivityForResult(aliasIntent, 107);
                break;
            case R.id.license_plate_text:
                // In edit mode the input is not focusable, so a tap only explains that the plate
                // cannot be changed here.
                if (mode == Mode.EDITMODE) {
                    TextToast.showText(AddTailLimitVehicleActivity.this, "如需更改车牌号，请删除车辆后重新添加").show();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent i = getIntent();

        Serializable serializableExtra = i.getSerializableExtra("extra_taillimit_vehicle");


        // A missing or differently typed extra yields a fresh vehicle and therefore add mode.
        if (serializableExtra instanceof TailLimitVehicle) {
            vehicle = (TailLimitVehicle) serializableExtra;
        } else {
            vehicle = new TailLimitVehicle();
        }

        // Mode is settled before super.onCreate; afterCreate reads it for the button label and
        // setupInitialState for the form.
        updateMode();


        super.onCreate(savedInstanceState);

        if (CityHolder.getInstance().getCities().size() == 0) {
            // setupInitialState is not called on this path; CityListCallback receives the loaded
            // list.
            loadCityList();
        } else {
            setupInitialState();
        }

        //首先判断有没有加载城市
        //没有加载城市，发送城市请求


        setTitleText(mode == Mode.EDITMODE ? "编辑车辆" : "添加车辆");
    }
}
