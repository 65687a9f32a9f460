/*
 * A search screen with a four-tab pager (overall, column, content, user) that stays hidden behind
 * a saved-history list until a search runs. Searching from the keyboard or tapping a history entry
 * calls refreshData, which fills the search box and pushes the text to all four fragments at once.
 * Keyboard searches also store the text under the "SearchHistory" preference key. mPosition
 * follows the current tab. The delete button clears both the shown history and the stored list.
 */
package com.brarazo.toutu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.DiscoverPagerAdapter;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.fragment.CompositeFragment;
import com.brarazo.toutu.fragment.SearchContentFragment;
import com.brarazo.toutu.fragment.SearchThemeFragment;
import com.brarazo.toutu.fragment.SearchUserFragment;
import com.brarazo.toutu.utils.StringUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.FlowLayout;
import com.brarazo.toutu.widegit.SimpleViewpagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, CustomTitleMenuView.OnSelectListener, CompositeFragment.OnItemClickListener {
    /**
     * Index of the current tab, 0 to 3, updated in onPageSelected and onSelect; refreshData is
     * passed it but sends the text to every tab anyway.
     */
    public int mPosition = 0;
    private ViewPager viewPager;
    private SimpleViewpagerIndicator indicator;
    private EditText searchEdit;
    private ViewGroup historySearchLayout;
    private FlowLayout wrapLayout;
    private List<String> searchHistroys;
    View emptyView;
    /**
     * The order is fixed by initTabAndViewpager, and refreshData casts by index, so positions 0 to
     * 3 must stay composite, theme, content and user.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Search text kept for the older SearchFragment and its SearchWorkShowFragment page.
     */
    private String searchStr;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.fragment_search_content_vp);
        indicator = findViewById(R.id.viewpager_indicator);
        searchEdit = findViewById(R.id.fragment_search_search_input_edt);
        historySearchLayout = findViewById(R.id.inflater_head_search_history_inc);
        emptyView = findViewById(R.id.empty_search);
        wrapLayout = findViewById(R.id.inflater_search_history_content_wl);
        // A limit of 3 with four pages keeps every page alive, so all four fragments stay attached
        // when refreshData reaches them.
        viewPager.setOffscreenPageLimit(3);
        findViewById(R.id.inflater_search_history_delete_cbcal).setOnClickListener(this);
        findViewById(R.id.fragment_search_search_cancel_but).setOnClickListener(this);
        // This must run before the adapter is built, because it fills fragments and configures the
        // indicator.
        ArrayList<String> titleList = initTabAndViewpager();
        DiscoverPagerAdapter discoverPagerAdapter = new DiscoverPagerAdapter(getSupportFragmentManager());
        discoverPagerAdapter.addFragment(fragments, titleList);
        viewPager.setAdapter(discoverPagerAdapter);
        indicator.setViewPager(viewPager);

        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                //切换页面时释放视频播放
                JZVideoPlayer.releaseAllVideos();
            }
        });
        // The history list hides the pager, so nothing shows in the tabs until a search is made.
        initSearchHistory();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action is handled, but true is returned for every action, so
                // other editor actions are consumed as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    viewPager.setVisibility(View.VISIBLE);
                    historySearchLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    refreshData(mPosition, view.getText().toString().trim());
                    // The text is stored but the shown history is not updated here; the list is
                    // built only in initSearchHistory, which runs once on creation.
                    StringUtils.setSPListData("SearchHistory", searchEdit.getText().toString().trim());
                    closeSoftKeyboard();
                }
                return true;
            }
        });
    }

    /**
     * Relies on a focused view, because the window token comes from getCurrentFocus.
     */
    public void closeSoftKeyboard() {

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    @NonNull
    public ArrayList<String> initTabAndViewpager() {
        // Titles and fragments are added in the same order and passed together to the adapter, so
        // index i in one list matches index i in the other.
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("综合");
        titleList.add("专栏");
        titleList.add("内容");
        titleList.add("用户");

        CompositeFragment compositeFragment = new CompositeFragment();
        SearchThemeFragment searchThemeFragment = new SearchThemeFragment();
        SearchContentFragment searchContentFragment = new SearchContentFragment();
        SearchUserFragment searchUserFragment = new SearchUserFragment();
        // Only the composite fragment gets the item-click listener; its clicks switch tabs through
        // onItemClick.
        compositeFragment.setOnItemClickListener(this);
        fragments.add(compositeFragment);
        fragments.add(searchThemeFragment);
        fragments.add(searchContentFragment);
        fragments.add(searchUserFragment);

        // Uses indicator, so initView must look it up before it calls this method.
        indicator.setExpand(true)
                .setIndicatorWrapText(true)
                .setIndicatorColor(getResources().getColor(R.color.red_all))
                .setIndicatorHeight(3)
                .setTabTextSize(16)
                .setMode(SimpleViewpagerIndicator.NORMAL, false)
                .setTabTextColor(getResources().getColor(R.color.color_grey_66))
                .setSelectedTabTextSize(16)
                .setSelectedTabTextColor(getResources().getColor(R.color.red_all));
        return titleList;
    }

    private void initSearchHistory() {
        // INVISIBLE keeps the pager's layout space while the history is shown.
        viewPager.setVisibility(View.INVISIBLE);
        searchHistroys = StringUtils.getSPListData("SearchHistory");
        if (searchHistroys != null && searchHistroys.size() > 0) {
            historySearchLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            for (String text : searchHistroys) {
                // Blank stored entries are skipped, so they never become tags.
                if (!TextUtils.isEmpty(text)) {
                    // The tag is inflated with wrapLayout as parent only for layout params (attach
                    // is false), then added by hand.
                    final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_search_history_text, wrapLayout, false);
                    textView.setText(text);
                    wrapLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setVisibility(View.VISIBLE);
                            historySearchLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            // History taps search with the stored text as it is, without trimming,
                            // and do not save it again.
                            refreshData(mPosition, textView.getText().toString());
                        }
                    });
                }
            }
        } else {
            historySearchLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public void refreshData(int position, String text) {
        // isEmpty is true for both null and "", so a blank search only shows a toast and leaves
        // the tabs unchanged.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort("搜索内容不能为空");
            return;
        }
        // Writing the text back keeps the box in step when the search came from a history tag; the
        // cursor goes to the end, e.g. position 3 for "cat".
        searchEdit.setText(text);
        searchEdit.setSelection(text.length());
        ((CompositeFragment) fragments.get(0)).refreshData(text);
        ((SearchThemeFragment) fragments.get(1)).refreshData(text);
        ((SearchContentFragment) fragments.get(2)).refreshData(text);
        ((SearchUserFragment) fragments.get(3)).refreshData(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_search_search_cancel_but:
                finish();
                break;
            case R.id.inflater_search_history_delete_cbcal:
                // History comes back only when the screen is created again, because
                // initSearchHistory runs only from initView.
                wrapLayout.removeAllViews();
                StringUtils.removeSPListData("SearchHistory");
                historySearchLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelect(int position) {
        // Called from the title menu; mPosition is set here as well as in the page-change
        // listener.
        viewPager.setCurrentItem(position);
        mPosition = position;
    }

    @Override
    public void onItemClick(int position) {
        // Jumps to the tab chosen in the composite fragment; mPosition is not set here, and
        // changes only if the page-change listener reports the switch.
        viewPager.setCurrentItem(position);
    }

}
