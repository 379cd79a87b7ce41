/*
 * Shows the user's farmland groups in a list where farmlands and whole groups can be selected. The
 * list keeps a running total of area and price and lets the user rename items inline and filter
 * through a side drawer. The selected items can be deleted, shared or exported. Selection changes
 * arrive as sticky event-bus messages carrying a LandIdRange. They update selectedFarmlands first,
 * and refreshGroups then rebuilds selectedGroups so that it holds exactly the groups whose
 * farmlands are all selected. The presenter loads pages with the current filter and pushes the
 * groups back through showGroupList into the adapter.
 */
package com.alviria.ctb.business.list;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.hjq.toast.Toaster;
import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseFragment;
import com.alviria.ctb.business.list.data.LandIdRange;
import com.alviria.ctb.business.list.data.LandRemoteRepository;
import com.alviria.ctb.business.list.data.LocalFarmlandDataSourceImpl;
import com.alviria.ctb.business.list.filter.FilterFragment;
import com.alviria.ctb.business.main.MainPresenterImpl;
import com.alviria.ctb.business.main.data.MainRemoteDataSource;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.business.share.ShareHelper;
import com.alviria.ctb.custom.FarmlandExportDialog;
import com.alviria.ctb.util.StoragePermissionUtil;
import com.alviria.ctb.util.ViewUtils;
import com.alviria.helper.AreaFormatter;
import com.alviria.helper.InputMethodHelper;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.MapToolType;
import com.alviria.view.widget.CustomNumberView;
import com.alviria.view.widget.dialog.PermissionRequestDialog;
import com.alviria.view.widget.dialog.SimpleDialog;
import com.alviria.view.widget.list.CustomRefreshRecycleView;

import analytics.EventTracker;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import text.validate.TextValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandListFragment extends AppBaseFragment implements CustomRefreshRecycleView.OnLoadMoreListener,
        CustomRefreshRecycleView.LoadMoreListener,
        LandListContract.LandListView, View.OnClickListener {

    //<editor-fold desc="ui">
    private TextView selectButton;
    private TextView areaTitle;
    private DrawerLayout drawerLayout;
    private FilterFragment filterFragment;
    /**
     * Package-visible so that DeleteDialogListener and the confirm and cancel listeners can reach
     * the dialog they fill in and hide. It is replaced each time a delete dialog is shown.
     */
    SimpleDialog dialog;
    private CustomNumberView areaView;
    private CustomNumberView priceView;
    private TextView editButton;
    private TextView deleteButton;
    private TextView exportButton;
    private TextView shareButton;
    private EditText unitPriceEdit;           // 单价
    private ConstraintLayout moneyLayout;
    private ConstraintLayout bottomToolLayout; // 底部工具
    private CustomRefreshRecycleView recycleView;
    private LandOutLayerAdapter adapter;
    //</editor-fold>

    LandListContract.LandListPresenterContract presenter;
    /**
     * Kept free of duplicate ids by containsFarmland. isGroupFullySelected counts id matches, so
     * it relies on this.
     */
    private List<FarmlandEntity> selectedFarmlands = new ArrayList<>();       // 已经选中的地块
    /**
     * Derived from selectedFarmlands by refreshGroups, and also added to or removed from directly
     * by selectGroup and deselectGroup.
     */
    private List<FarmlandGroupEntity> selectedGroups = new ArrayList<>();       // 选中的组

    private ConstraintLayout editNameRootLayout;
    private ConstraintLayout editNameLayout;
    private EditText editNameText;
    private TextView cancelText;
    private TextView sureText;
    private ImageView deleteNameIcon;
    /**
     * The FarmlandEntity or FarmlandGroupEntity being renamed while the name panel is open. It is
     * set to null whenever the panel hides, so a confirm with no item does nothing.
     */
    private Object selectedItem = null;

    /**
     * True in the normal tool mode. False while the unit-price panel is shown instead of the
     * bottom tools.
     */
    private boolean browsing = true;
    /**
     * Passed to every reload and page load, and serialized into each new filter fragment. It is
     * replaced when a new LandSelectEntity arrives on the bus.
     */
    private LandSelectEntity landFilter = new LandSelectEntity(); // 地块筛选条件

    public static LandListFragment newInstance() {
        return new LandListFragment();
    }

    @Override
    public void setPresenter(LandListContract.LandListPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        Toaster.show(message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showGroupList(List<FarmlandGroupEntity> groups) {
        // The adapter gets the live selection lists, not copies, so it sees later selection
        // changes after notifyDataSetChanged.
        adapter.setData(groups, selectedFarmlands, selectedGroups);
    }

    @Override
    public void dismissEditName() {
        hideEditNamePanel();
    }


    @Override
    public void onClick(View v) {
        // The label names the mode a click will switch to. From browsing the click shows the price
        // panel and labels the button for going back, and the reverse on the next click. Button
        // styles are refreshed only when returning to browsing, because refreshActionButtons does
        // nothing otherwise.
        if (v == editButton) {
            if (browsing) {
                editButton.setText("编辑");
                moneyLayout.setVisibility(View.VISIBLE);
                bottomToolLayout.setVisibility(View.GONE);
            } else {
                editButton.setText("价格");
                moneyLayout.setVisibility(View.INVISIBLE);
                bottomToolLayout.setVisibility(View.VISIBLE);
            }
            browsing = !browsing;
            if (browsing) {
                refreshActionButtons();
            }
        } else if (v == deleteButton || v == shareButton || v == exportButton) {
            // The selection is copied so the delete dialog and share call keep the items chosen at
            // the moment of the click, even if the selection changes afterwards.
            List<FarmlandEntity> farmlands = new ArrayList<>(selectedFarmlands);
            List<FarmlandGroupEntity> groups = new ArrayList<>(selectedGroups);

            String text = "";
            if (v == deleteButton) {
                text = "删除";
            } else if (v == shareButton) {
                EventTracker.trackShare("列表页分享");
                text = "分享";
            } else if (v == exportButton) {
                text = "导出";
            }

            // The event is tracked before the empty-selection check, so clicks with nothing
            // selected are recorded too.
            EventTracker.trackEvent("列表页" + text);

            if (farmlands.size() == 0 && groups.size() == 0) {
                Toaster.show("请选择要" + text + "的地块");
                return;
            }

            if (v == deleteButton) {
                showDeleteDialog(farmlands, groups);
            } else if (v == exportButton) {
                // This check is separate from the one above: a selection that has groups but no
                // farmlands passes the first check and is stopped here.
                if (selectedFarmlands.isEmpty()) {
                    Toaster.show("请先选择要导出的地块");
                    return;
                }
                if (!StoragePermissionUtil.hasStoragePermission(getActivity())) {
                    // Without storage permission, the export stops after showing the request
                    // dialog. Confirming it posts event code 420000 on the default bus, and the
                    // user has to press export again.
                    PermissionRequestDialog permissionRequestDialog = new PermissionRequestDialog(getActivity(), "申请存储权限", "获取存储权限，是为了把导出数据下载到本地。", new PermissionRequestDialog.ConfirmCancelListener() {
                        @Override
                        public void onSure() {
                            EventMessage<Object> eventMessage = new EventMessage<>(420000);
                            EventBus.getDefault().post(eventMessage);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    permissionRequestDialog.show();
                    return;
                }

                // The upload token is requested before the collection types are checked, so it is
                // fetched even when the loop below rejects the export.
                MainRemoteDataSource mainRemoteDataSource = new MainRemoteDataSource();
                MainPresenterImpl mainPresenter = new MainPresenterImpl(mainRemoteDataSource);
                mainPresenter.fetchUploadToken();
                // The first farmland whose collection type is car, range length or either
                // row-measure type ends the export with a message naming that mode.
                for (FarmlandEntity entry : farmlands) {
                    if (MapToolType.CAR.getType().equals(entry.getCollectionType())) {
                        Toaster.show("车载模式不支持导出，请去掉是车载模式的地块");
                        return;
                    } else if (MapToolType.RANGE_LENGTH.getType().equals(entry.getCollectionType())) {
                        Toaster.show("打地长不支持导出，请去掉是打地长的地块");
                        return;
                    } else if (MapToolType.RANGE_MEASURE_LENGTH.getType().equals(entry.getCollectionType())
                            || MapToolType.NEW_RANGE_MEASURE_LENGTH.getType().equals(entry.getCollectionType())) {
                        Toaster.show("按垄测不支持导出，请去掉是按垄测的地块");
                        return;
                    }
                }
                FarmlandExportDialog dialog = new FarmlandExportDialog(getActivity(), selectedFarmlands);
                dialog.show();

            } else if (v == shareButton) {
                ShareHelper.shareFarmlands(getActivity(), farmlands, groups);
            }
        } else if (v == editNameRootLayout) {
            hideEditNamePanel();
        } else if (v == cancelText) {
            hideEditNamePanel();
        } else if (v == sureText) {
            // A new name must be non-empty and at most 30 characters; for example, 31 characters
            // are refused with a message. The panel stays open here and is closed when the
            // presenter calls dismissEditName.
            if (selectedItem == null) {
                return;
            }
            if (TextValidator.isNullOrEmpty(editNameText.getText().toString())) {
                Toaster.show("地块名称不能为空");
                return;
            }
            if (editNameText.getText().length() > 30) {
                Toaster.show("地块名称不能超过30个字符");
                return;
            }
            if (selectedItem instanceof FarmlandGroupEntity) {
                renameGroup((FarmlandGroupEntity) selectedItem);
            } else {
                renameFarmland((FarmlandEntity) selectedItem);
            }
        } else if (v == deleteNameIcon) {
            editNameText.setText("");
        } else if (v == selectButton) {
            toggleFilterDrawer();
            EventTracker.trackClick("点击筛选按钮");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built and nothing is registered, so presenter and views
        // stay null.
        if (container == null) {
            return null;
        }
        initPresenter();
        View view = inflater.inflate(R.layout.fragment_list_land, container, false);
        initViews(view);
        // Registers once the presenter and views exist, because a sticky event is delivered at
        // once. onDestroy unregisters.
        EventBusHelper.register(this);
        return view;
    }

    private void initPresenter() {
        // The box store for MyObjectBox is obtained with this context before the presenter and its
        // local data source are built.
        BoxStoreManager.getInstance(MyObjectBox.class, getContext());
        presenter = new LandListPresenter(this, new LocalFarmlandDataSourceImpl(), new LandRemoteRepository());
    }

    private void initViews(View view) {
        areaView = view.findViewById(R.id.area);
        priceView = view.findViewById(R.id.price);
        unitPriceEdit = view.findViewById(R.id.unit_price);
        recycleView = view.findViewById(R.id.recycle_view_measure);
        editButton = view.findViewById(R.id.edit);
        moneyLayout = view.findViewById(R.id.includeMoney);
        bottomToolLayout = view.findViewById(R.id.bottomTool);
        deleteButton = view.findViewById(R.id.delete);
        exportButton = view.findViewById(R.id.export_farmland);
        shareButton = view.findViewById(R.id.share_wechat);

        editNameRootLayout = view.findViewById(R.id.editNameRootLayout);
        editNameLayout = view.findViewById(R.id.editNameLayout);
        editNameText = view.findViewById(R.id.editNameText);
        cancelText = view.findViewById(R.id.cancelText);
        sureText = view.findViewById(R.id.sureText);
        deleteNameIcon = view.findViewById(R.id.deleteName);
        selectButton = view.findViewById(R.id.tv_select);
        areaTitle = view.findViewById(R.id.area_title);

        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        editNameRootLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        deleteNameIcon.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        // Each edit of the unit price recalculates the totals. Only afterTextChanged does work.
        unitPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotals();
            }
        });
        recycleView.setLoadMoreListenerListener(this);
        recycleView.setRefreshListener(this);
        initRecycleView();
        ViewUtils.updateAreaTitle(areaTitle);

        drawerLayout = view.findViewById(R.id.drawer_layout);
        FrameLayout raw = view.findViewById(R.id.drawer_content);
        // Locked closed, the drawer cannot be swiped open by the user, but it can still be opened
        // and closed in code, which toggleFilterDrawer does.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setFilterWidth(raw);
    }

    private void setFilterWidth(View drawerContent) {
        int screenWidth = DisplayUtils.getScreenWidth(getContext()); // 屏幕宽度
        ViewGroup.LayoutParams layoutParams = drawerContent.getLayoutParams();
        // The width is divided before it is multiplied, so the remainder is dropped first. For
        // example, a 1080 or 1081 pixel screen gives 4 × 216 = 864.
        layoutParams.width = 4 * (screenWidth / 5);

        drawerContent.setLayoutParams(layoutParams);
    }

    private void initRecycleView() {
        recycleView.setBackgroundColor(0xfff5f5f5);
        // Both name-click handlers open the rename panel at the clicked spot, remember the item
        // and pre-fill its name. The cursor goes to the end of the name, or to 0 when the name is
        // null or empty.
        adapter = new LandOutLayerAdapter(getContext(), new LandOutLayerAdapter.OnLandItemClickListener() {
            @Override
            public void onFarmlandNameClick(int[] location, FarmlandEntity entity) {
                showEditNamePanel();
                selectedItem = entity;
                positionEditName(location);
                editNameText.setText(entity.getName());
                editNameText.setSelection(TextValidator.isNullOrEmpty(entity.getName()) ? 0 : entity.getName().length());
            }

            @Override
            public void onGroupNameClick(int[] location, FarmlandGroupEntity entity) {
                showEditNamePanel();
                selectedItem = entity;
                positionEditName(location);
                editNameText.setText(entity.getName());
                editNameText.setSelection(TextValidator.isNullOrEmpty(entity.getName()) ? 0 : entity.getName().length());
            }
        });
        recycleView.setAdapter(adapter);

        // First load of the list, run as soon as the adapter exists.
        presenter.reload(landFilter);
    }

    private void showFilterFragment() {
        // A new filter fragment is built on each opening, with the current filter passed as a
        // serialized argument, so the drawer shows the latest conditions. commitAllowingStateLoss
        // lets the commit go ahead even after the activity's state has been saved.
        filterFragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filter", landFilter);
        filterFragment.setArguments(args);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.drawer_content, filterFragment)
                .commitAllowingStateLoss();
    }

    private void toggleFilterDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            showFilterFragment();
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    private void showEditNamePanel() {
        editNameRootLayout.setVisibility(View.VISIBLE);
    }

    private void positionEditName(int[] location) {
        int parentWidth = DisplayUtils.getScreenWidth(getContext());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editNameLayout.getLayoutParams();
        // The panel starts at the clicked x and stretches to the right edge of the screen. For
        // example, a 1080 pixel screen with x = 200 gives a width of 880. The top margin subtracts
        // the status bar height from y.
        layoutParams.width = parentWidth - location[0];
        layoutParams.topMargin = location[1] - DisplayUtils.getStatusBarHeight(getContext());
        layoutParams.leftMargin = location[0];

        editNameLayout.setLayoutParams(layoutParams);
        // The keyboard offset of 80 dp is set before the soft input is shown for the name field.
        InputMethodHelper.setKeyboardOffset(getActivity(), DisplayUtils.dpToPx(getContext(), 80));
        InputMethodHelper.showSoftInput(getActivity(), editNameText);
    }

    private void renameFarmland(FarmlandEntity farmlandEntity) {
        presenter.renameLand(farmlandEntity, editNameText.getText().toString());
    }

    private void renameGroup(FarmlandGroupEntity groupEntity) {
        presenter.renameLandGroup(groupEntity, editNameText.getText().toString());
    }

    private void hideEditNamePanel() {
        InputMethodHelper.hideSoftInput(getActivity());
        editNameRootLayout.setVisibility(View.GONE);
        selectedItem = null;
    }

    private void selectFarmland(long landId) {
        // Ids not found in the adapter's current data are ignored.
        FarmlandEntity landEntity = findFarmland(landId);
        if (landEntity == null) {
            return;
        }
        if (!containsFarmland(landId)) {
            selectedFarmlands.add(landEntity);
        }

        // Refreshing the groups may mark this farmland's group as selected once all of its
        // farmlands are selected. It also redraws the list.
        refreshGroups();
        refreshActionButtons();
    }

    private boolean containsFarmland(long landId) {
        for (FarmlandEntity selected : selectedFarmlands) {
            if (landId == selected.getId()) {
                return true;
            }
        }
        return false;
    }

    private FarmlandEntity findFarmland(long landId) {
        // Searches every group's farmlands in the adapter data and returns the first farmland with
        // this id, or null.
        for (FarmlandGroupEntity group : (List<FarmlandGroupEntity>) adapter.getData()) {
            for (FarmlandEntity farmlandEntity : group.getFarmlands()) {
                if (farmlandEntity.getId() == landId) {
                    return farmlandEntity;
                }
            }
        }
        return null;
    }

    private FarmlandGroupEntity findGroup(long groupId) {
        for (FarmlandGroupEntity group : (List<FarmlandGroupEntity>) adapter.getData()) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    private void selectGroup(long groupId) {
        FarmlandGroupEntity group = findGroup(groupId);
        if (group == null) {
            return;
        }
        // Each farmland's selection refreshes the groups and buttons on its own, so a group of n
        // farmlands refreshes n times.
        for (FarmlandEntity farmlandEntity : group.getFarmlands()) {
            selectFarmland(farmlandEntity.getId());
        }

        // Adds the matching group from the adapter data unless an equal group is already in the
        // list.
        for (FarmlandGroupEntity groupEntity : (List<FarmlandGroupEntity>) adapter.getData()) {
            if (groupEntity.getId() == groupId && !selectedGroups.contains(groupEntity)) {
                selectedGroups.add(groupEntity);
            }
        }
    }

    private void updateTotals() {
        // Sums the selected farmlands' area; with nothing selected the total is 0.
        double totalMeasure = 0;
        for (FarmlandEntity fl : selectedFarmlands) {
            totalMeasure += fl.getArea1();
        }

        updateAreaAndPrice(totalMeasure);
    }

    private void updateAreaAndPrice(double totalMeasure) {
        String measure = AreaFormatter.format(totalMeasure);
        areaView.setData(measure);
        String priceText = unitPriceEdit.getText().toString();

        // When the unit price is blank the price view keeps its last value. Text that does not
        // parse counts as a price of 0.
        if (!TextValidator.isNullOrEmpty(priceText)) {
            double price = 0;
            try {
                price = Double.parseDouble(unitPriceEdit.getText().toString());
            } catch (NumberFormatException ignore) {
            }
            // The price is multiplied by the formatted area text parsed back, so the total uses
            // the shown area. For example, unit price 10 and shown area 2.5 give 25.
            double total = price * Double.parseDouble(measure);
            priceView.setData(AreaFormatter.format(total));
        }
    }

    private void showDeleteDialog(final List<FarmlandEntity> farmlands, final List<FarmlandGroupEntity> groups) {
        // The dialog's content and buttons are set by DeleteDialogListener when SimpleDialog calls
        // onSuccess.
        dialog = new SimpleDialog(getContext(), new DeleteDialogListener(this, farmlands, groups));
        dialog.show();
    }

    /**
     * 取消选择某个地块，同时将地块对应的组也取消选择
     */
    private void deselectFarmland(long landId) {
        FarmlandEntity farmland = findFarmland(landId);
        if (farmland == null) {
            return;
        }
        // Every entry with this id is removed. Unknown ids return early, before any refresh.
        if (containsFarmland(landId)) {
            Iterator<FarmlandEntity> iterator = selectedFarmlands.iterator();
            while (iterator.hasNext()) {
                FarmlandEntity next = iterator.next();
                if (next.getId() == landId) {
                    iterator.remove();
                }
            }
        }

        refreshGroups();
        refreshActionButtons();
    }

    private void deselectGroup(long groupId) {
        FarmlandGroupEntity group = findGroup(groupId);
        if (group == null) {
            return;
        }
        // Each farmland is deselected first, which already drops the group through refreshGroups.
        // The id-based removal below also covers a group that stays listed.
        for (FarmlandEntity farmlandEntity : group.getFarmlands()) {
            deselectFarmland(farmlandEntity.getId());
        }

        Iterator<FarmlandGroupEntity> iterator = selectedGroups.iterator();
        while (iterator.hasNext()) {
            FarmlandGroupEntity next = iterator.next();
            if (next.getId() == groupId) {
                iterator.remove();
            }
        }
    }

    public void refreshGroups() {
        // Keeps selectedGroups in step with selectedFarmlands for every group in the adapter, then
        // redraws the list. The adapter holds the same list objects, so it shows the new
        // selection.
        for (FarmlandGroupEntity group : (List<FarmlandGroupEntity>) adapter.getData()) {
            if (isGroupFullySelected(group)) {
                addSelectedGroup(group);
            } else {
                removeGroup(group);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void addSelectedGroup(FarmlandGroupEntity group) {
        // Adds the group only if no selected group has the same id, so the list holds at most one
        // group per id.
        boolean found = false;
        for (FarmlandGroupEntity selectedGroup : selectedGroups) {
            if (selectedGroup.getId() == group.getId()) {
                found = true;
            }
        }
        if (!found && !selectedGroups.contains(group)) {
            selectedGroups.add(group);
        }
    }

    private void removeGroup(FarmlandGroupEntity group) {
        for (FarmlandGroupEntity selectedGroup : selectedGroups) {
            if (selectedGroup.getId() == group.getId()) {
                // The loop breaks right after removing, so iteration never continues over the
                // changed list. Only the first match is removed.
                selectedGroups.remove(selectedGroup);
                break;
            }
        }
    }

    private boolean isGroupFullySelected(FarmlandGroupEntity group) {
        // Counts the group's farmlands that appear in the selection. For example, a group holding
        // ids 1 and 2 with only 1 selected gives 1 ≠ 2, so it is not fully selected. A group with
        // no farmlands gives 0 == 0, so it counts as fully selected.
        int count = 0;
        for (FarmlandEntity farmland : group.getFarmlands()) {
            for (FarmlandEntity fl : selectedFarmlands) {
                if (farmland.getId() == fl.getId()) {
                    count++;
                }
            }
        }
        return count == group.getFarmlands().size();
    }

    private void refreshActionButtons() {
        // The style shows whether any farmland is selected, but all three buttons stay clickable.
        // An empty selection is handled by the toast in onClick.
        if (browsing) {
            setButtonStyle(exportButton, selectedFarmlands.size() > 0);
            setButtonStyle(deleteButton, selectedFarmlands.size() > 0);
            setButtonStyle(shareButton, selectedFarmlands.size() > 0);
            deleteButton.setClickable(true);
            exportButton.setClickable(true);
            shareButton.setClickable(true);
        }
    }

    private void setButtonStyle(TextView button, boolean b) {
        // The delete button uses a filled background with white text. Export and share use an
        // outlined background with green text when enabled. All three fall back to the same grey
        // background with white text.
        if (button == deleteButton) {
            button.setBackgroundResource(b ? R.drawable.corners_back_ground_main_100dp : R.drawable.corners_back_ground_dfdddd_100dp);
            button.setTextColor(0xFFffffff);
        } else {
            button.setBackgroundResource(b ? R.drawable.corners_back_ground_main_transparent_100dp : R.drawable.corners_back_ground_dfdddd_100dp);
            button.setTextColor(b ? Color.parseColor("#FF4AA568") : 0xFFffffff);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage(landFilter);
    }

    @Override
    public void onRefresh() {
        presenter.reload(landFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus that onCreateView joined, then releases the input helper and
        // destroys the presenter. The filter fragment is destroyed and dropped last.
        EventBusHelper.unregister(this);
        InputMethodHelper.release(getActivity());
        if (presenter != null) {
            presenter.destroy();
        }
        if (filterFragment != null) {
            filterFragment.onDestroy();
            filterFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Sticky, so a selection event posted before registration is still delivered once onCreateView
     * registers. It runs on the main thread because it changes views.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<LandIdRange> entityEventMessage) {
        // Code 100022 carries a LandIdRange. endId -1 means the group with startId; otherwise
        // farmland endId. isLoaded chooses select or deselect.
        if (entityEventMessage != null && entityEventMessage.getEventType() == 100022) {
            LandIdRange landRange = entityEventMessage.getData();
            if (landRange.isLoaded()) {
                if (landRange.getEndId() != -1) {
                    selectFarmland(landRange.getEndId());
                } else {
                    selectGroup(landRange.getStartId());
                }
            } else {
                if (landRange.getEndId() != -1) {
                    deselectFarmland(landRange.getEndId());
                } else {
                    deselectGroup(landRange.getStartId());
                }
            }
            // Totals are recalculated after every select or deselect, including when the id is not
            // found.
            updateTotals();
        }

        // Code 100040 refreshes the area title, clears the whole selection and reloads with the
        // current filter.
        if (entityEventMessage != null && entityEventMessage.getEventType() == 100040) {

            ViewUtils.updateAreaTitle(areaTitle);
            selectedFarmlands.clear();
            selectedGroups.clear();
            presenter.reload(landFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 列表数据为空时重新加载
     */
    public void loadIfEmpty() {
        // Does nothing before onCreateView has created the presenter.
        if (presenter == null) {
            return;
        }
        // Reloads when the presenter has no data yet or an empty list.
        if (presenter.getData() == null || presenter.getData().size() == 0) {
            presenter.reload(landFilter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void reload() {
        // The selection is cleared and the totals recomputed, so the area shows the formatted 0
        // while the new page loads.
        presenter.reload(landFilter);
        selectedFarmlands.clear();
        selectedGroups.clear();
        updateTotals();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LandSelectEntity landSelectEntity) {
        // The new conditions replace the stored filter before the refresh, so the reload and later
        // page loads use them. An open drawer is closed first.
        landFilter = landSelectEntity;
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
        onRefresh();
    }
}
