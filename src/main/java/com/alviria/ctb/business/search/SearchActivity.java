/*
 * A place-search screen. Typing text, or pressing the keyboard's search key, sends the query to a
 * PoiSearchHelper, whose callbacks fill the SearchAdapter through onSuccess or onError. When the
 * field is empty, the list shows the saved SearchHistory instead, with a button that clears it.
 * Tapping a row saves it to history, posts it on the event bus tagged with the launch "from"
 * value, and closes the screen. The navigation button also saves the row, then starts navigation
 * to its coordinates through NavigationUtil.
 */
package com.alviria.ctb.business.search;

import analytics.EventTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.alviria.common.address.PoiSearchHelper;
import com.alviria.common.address.SearchAddressBean;
import com.alviria.common.address.SearchAddressCallBack;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.search.view.SearchAdapter;
import com.alviria.ctb.util.NavigationUtil;
import com.alviria.ctb.util.SearchHistory;
import text.validate.TextValidator;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppBaseActivity implements View.OnClickListener , SearchContract.SearchView , SearchAddressCallBack, SearchAdapter.OnAddressSelectedListener {

    private ImageView backButton;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private ImageView clearButton;
    private SearchContract.Presenter presenter;
    private SearchAdapter adapter;
    private TextView infoText;
    private ImageView deleteButton;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    /**
     * Read from the launch intent, with a default of 0. onSelect passes it back unchanged as the
     * first argument of the posted EventMessage.
     */
    private int from = 0;
    /**
     * Defaults to true when the extra is absent, so screens opened with createIntent show the
     * navigation buttons.
     */
    private boolean showNav;

    /**
     * doSearch replaces this after every query, so between searches it always holds a helper whose
     * callback is this activity.
     */
    private PoiSearchHelper addressSearchHelper;

    /**
     * Must run before setupRecyclerView, because the adapter reads showNav only once, in its
     * constructor.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        showNav = intent.getBooleanExtra("show_nav", true);
    }

    private void setupRecyclerView() {
        adapter = new SearchAdapter(recyclerView, this, showNav);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does not set show_nav, so readIntentExtras falls back to true.
     */
    public static Intent createIntent(Context context, int from) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    public static Intent createIntentWithNav(Context context, int from, boolean showNav) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("show_nav",showNav);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // White status and navigation bars; fitsSystemWindows keeps the layout from drawing under
        // them.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white).navigationBarColor(R.color.white)
                .init();
        readIntentExtras();
        backButton = findViewById(R.id.back);
        searchEditText = findViewById(R.id.search_edit_text);
        recyclerView = findViewById(R.id.recycler_view);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        infoText = findViewById(R.id.tv_info_message);
        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        emptyLayout = findViewById(R.id.rl_empty_info);
        emptyText = findViewById(R.id.desc);


        addressSearchHelper = new PoiSearchHelper(getContext());
        addressSearchHelper.setCallBack(this);

        searchEditText.setOnEditorActionListener((v,actionId,event) -> handleEditorAction(v,actionId,event));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves text in the field starts a new search, so typing "abc"
                // one letter at a time sends three queries. The check at 246 keeps only the reply
                // for the current text.
                if(s.length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                    doSearch();
                }
                else{
                    clearButton.setVisibility(View.GONE);
                }
                // This also runs when the clear button empties the field, because setText("")
                // fires this watcher.
                if(s.length() == 0){
                    showHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapter has to exist before showHistory hands it the saved entries on the next line.
        setupRecyclerView();
        showHistory();
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search action; any other action returns false and gets the
        // default editor handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            doSearch();
            return true;
        }
        return false;
    }

    private void doSearch(){
        String query = searchEditText.getText().toString();
        // An empty query does nothing, so the list keeps whatever it is showing.
        if(TextValidator.isNullOrEmpty(query)){
            return;
        }
        // The search runs on the current helper. A new helper with the same callback then replaces
        // it, so the next query always starts on a fresh instance. Results are shown only while
        // their query is still in the field, so a late reply cannot replace newer text's list.
        addressSearchHelper.setCallBack(new SearchAddressCallBack() {
            @Override
            public void onSuccess(List<SearchAddressBean> addresses) {
                if(query.equals(searchEditText.getText().toString())){
                    SearchActivity.this.onSuccess(addresses);
                }
            }

            @Override
            public void onError(int rCode, String error) {
                // Unlike results, errors are forwarded without checking whether their query is
                // still in the field.
                SearchActivity.this.onError(rCode, error);
            }
        });
        addressSearchHelper.search(query,null,0.0,0.0);
        addressSearchHelper = new PoiSearchHelper(getContext());
        addressSearchHelper.setCallBack(this);
    }

    /**
     * Sets the header and shows either the saved entries or the empty panel. The delete button is
     * visible only when there is history to delete.
     */
    private void showHistory(){
        infoText.setText("搜索历史");
        List<SearchAddressBean> addresses = SearchHistory.getSearchHistory();
        if(addresses.size() > 0){
            deleteButton.setVisibility(View.VISIBLE);
            adapter.setAddresses(addresses);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else{
            deleteButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂无搜索历史");
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int rCode, String error) {
        // The code and error text are dropped; the user only sees a generic toast.
        onFailure("搜索出现错误");
    }

    @Override
    public void onNavigate(SearchAddressBean bean) {
        // 添加至历史记录
        SearchHistory.addSearchHistory(bean);
        // 打开地图
        double latitude = bean.getLatLng().latitude();
        double longitude = bean.getLatLng().longitude();
        NavigationUtil.navigateToAMap(this, latitude, longitude);
        // 事件收集
        EventTracker.trackEvent("搜索");
        // When the field is empty the history list is on screen, so it is reloaded to show the
        // entry just added. When there is text, the search results are left as they are.
        if(searchEditText.getText().toString().length()==0){
            showHistory();
        }
    }

    @Override
    public void onFailure(String message) {
        Toaster.show(message);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShow() {
        // onShow and onHide map onto the base activity's loading indicator.
        showLoading();
    }

    @Override
    public void onSelect(SearchAddressBean bean) {
        // The entry is saved to history before the event is posted and the screen finishes.
        SearchHistory.addSearchHistory(bean);
        EventBusHelper.post(new EventMessage<>(from, bean));
        finish();
    }

    @Override
    public void onHide() {
        hideLoading();
    }

    @Override
    public void onSuccess(List<SearchAddressBean> addresses) {
        infoText.setText("搜索结果");
        // The delete button only clears history, so it is hidden while search results are shown.
        deleteButton.setVisibility(View.GONE);
        if(addresses.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂无搜索结果");
            recyclerView.setVisibility(View.GONE);
        }
        else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Called even with an empty list, so old rows are cleared while the empty panel is
        // visible.
        adapter.setAddresses(addresses);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields that registered this listener.
        if(v == backButton){
            finish();
        }
        else if(v == clearButton){
            // The text watcher then sees length 0, hides this button and switches the list back to
            // history.
            searchEditText.setText("");
        }
        else if(v == deleteButton){
            // History is cleared by saving an empty list; showHistory then finds no entries and
            // shows the empty panel.
            SearchHistory.saveSearchHistory(new ArrayList<>());
            Toaster.show("删除搜索历史成功");
            showHistory();
        }
    }
}
