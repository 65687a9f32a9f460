/*
 * Builds a search screen with a query box, saved history chips and four result tabs in a ViewPager
 * tied to a title menu. The view is inflated once and cached in rootView, so later onCreateView
 * calls detach and reuse it with its listeners and state. Typing a search, tapping a chip and
 * changing tabs all go through refreshData. That method stores the query on the hosting
 * SearchActivity and asks the tab at the current position to reload from it. The shared position
 * field, updated by both menu selection and page changes, decides which tab is refreshed.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.adapter.DiscoverPagerAdapter;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomTitleBarView;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.custom.CustomWrapLayout;
import com.brarazo.toutu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own title menu, its pager and the composite tab, so each of them can drive the
 * others.
 */
public class SearchFragment extends BaseFragmentTerminalAbs implements CustomTitleMenuView.OnSelectListener, ViewPager.OnPageChangeListener, CompositeFragment.OnItemClickListener {
    private View rootView;
    private CustomTitleBarView customTitleBarView;
    private ViewPager viewPager;
    private CustomTitleMenuView customTitleMenuView;

    private CustomWrapLayout wrapLayout;
    private RelativeLayout barLayout;
    private Button cancel;
    private ViewGroup historySearchLayout;
    private EditText searchEdit;
    private CustomBigClickAreaLayout deleteBut;
    /**
     * Order matters: refreshData casts entries 0 to 3 to the composite, theme, work-show and user
     * types, and the title list must follow the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Current tab index, starting at 0. Click and editor listeners read it when they fire, not
     * when they are created.
     */
    private int position;
    /**
     * Filled from the stored SearchHistory list only when a new view is inflated. A search saved
     * later therefore shows as a chip only after a fresh inflation.
     */
    private List<String> searchHistroys = new ArrayList<>();

    /**
     * 头部视图
     */
    private ArrayList<View> headViews;
    /**
     * 头部PagerAdapter
     */
    private PagerAdapter headPagerAdapter;
    /**
     * 内容页面Text
     */
    private ArrayList<String> contentTexts;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view, removing it from its old parent first so that it is not attached
        // to two parents.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_search, container, false);

            //获取viewpager
            viewPager = rootView.findViewById(R.id.fragment_search_content_vp);
            barLayout = rootView.findViewById(R.id.fragment_search_bar_layout_rl);
            cancel = rootView.findViewById(R.id.fragment_search_search_cancel_but);
            searchEdit = rootView.findViewById(R.id.fragment_search_search_input_edt);

            //获得可能存在的搜索历史
            historySearchLayout = rootView.findViewById(R.id.inflater_head_search_history_inc);
            wrapLayout = rootView.findViewById(R.id.inflater_search_history_content_wl);
            deleteBut = rootView.findViewById(R.id.inflater_search_history_delete_cbcal);

            List<String> list = StringUtils.getSPListData("SearchHistory");
            if(list!=null){
                searchHistroys.addAll(list);
            }

            //有历史搜索变显示历史搜索部分
            if (searchHistroys.size() != 0) {
                for (final String searchStr : searchHistroys) {
                    // Null and empty entries are skipped, so a stored list holding only blanks
                    // adds no chips.
                    if(searchStr!=null&&!"".equals(searchStr)){
                        TextView textView = new TextView(getActivity());
                        textView.setText(searchStr);
                        textView.setBackgroundResource(R.drawable.shape_item_bg);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(params);
                        textView.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.x40), 0, getActivity().getResources().getDimensionPixelSize(R.dimen.x40), 0);
                        textView.setMinWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.x120));
                        textView.setMinHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.x80));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.x56));
                        textView.setTextColor(getActivity().getResources().getColor(R.color.color_grey_99));
                        wrapLayout.addView(textView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Searches the chip text in whichever tab is current at tap time,
                                // then hides the history block.
                                refreshData(position,searchStr);
                                historySearchLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
            deleteBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the chips and the stored "SearchHistory" list.
                    wrapLayout.removeAllViews();
                    StringUtils.removeSPListData("SearchHistory");
                }
            });

            // Titles are listed in the same order as the fragments added below, so tab i shows
            // title i.
            ArrayList<String> contentTexts = new ArrayList<>();
            contentTexts.add("综合");
            contentTexts.add("专栏");
            contentTexts.add("内容");
            contentTexts.add("用户");

            //内容页面
            CompositeFragment compositeFragment = new CompositeFragment();
            SearchThemeFragment searchTheme = new SearchThemeFragment();
            SearchUserFragment searchUser = new SearchUserFragment();
            SearchWorkShowFragment searchWorkShow = new SearchWorkShowFragment();
            // Lets the composite tab move the pager to another tab through onItemClick.
            compositeFragment.setOnItemClickListener(this);

            fragments.add(compositeFragment);
            fragments.add(searchTheme);
            fragments.add(searchWorkShow);
            fragments.add(searchUser);

            //创建选择title
            customTitleMenuView = new CustomTitleMenuView(getActivity());
            customTitleMenuView.setContentTexts(contentTexts);
            //设置属性
            customTitleMenuView.setContentViewColor(R.color.color_grey_66, R.color.color_pinkFF698F);
            customTitleMenuView.setContentTextSize(R.dimen.x68);
            customTitleMenuView.setContentViewSize(R.dimen.x360, R.dimen.y100);
            customTitleMenuView.setOnSelectListener(this);
            customTitleMenuView.refresh();
            //添加到bar条布局中
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            customTitleMenuView.setLayoutParams(params);
            barLayout.addView(customTitleMenuView);

            // Tab fragments are managed by the activity's fragment manager, not by a child manager
            // of this fragment.
            DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(((AppCompatActivity) getActivity()).getSupportFragmentManager());
            adapter.addFragment(fragments, contentTexts);
            viewPager.setAdapter(adapter);
            //设置导航栏和vp关联
            viewPager.addOnPageChangeListener(this);


            //取消按钮点击事件
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1.结束该activity的fragment堆栈
                    clearStack();
                    //2.退出该activity
                    getActivity().finish();
                }
            });

            //绑定监听事件，键盘搜索键
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                            // Searches with the typed text, then saves it to stored history.
                            // Returning true consumes every editor action, not just search.
                            refreshData(position,null);
                            StringUtils.setSPListData("SearchHistory",searchEdit.getText().toString().trim());
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            return rootView;
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData(int pos, String searchStr) {
        // Picks the query. A non-empty searchStr from a chip wins and is also written into the
        // box. Otherwise a non-empty box is used and the history block is hidden. If both are
        // empty, the activity keeps its previous query. The work-show tab's searchid is cleared on
        // every call, whatever the position.
        if(searchStr!=null&&!"".equals(searchStr)){
            //点击历史记录
            ((SearchActivity)getActivity()).setSearchStr(searchStr);
            searchEdit.setText(searchStr);
        }else if(searchEdit.getText().toString().trim()!=null&&!"".equals(searchEdit.getText().toString().trim())){
            //直接搜索
            historySearchLayout.setVisibility(View.GONE);
            ((SearchActivity)getActivity()).setSearchStr(searchEdit.getText().toString().trim());
        }
        //重新搜索
        ((SearchWorkShowFragment)fragments.get(2)).searchid = "";

        // The work-show tab is passed 0 while its isInitData flag is true and 1 otherwise; the other
        // tabs search the activity's text afresh. A pos outside 0 to 3 sends no request.
        switch (pos) {
            case 0:
                ((CompositeFragment)fragments.get(0)).refreshData(((SearchActivity)getActivity()).getSearchStr());
                break;
            case 1:
                ((SearchThemeFragment)fragments.get(1)).refreshData(((SearchActivity)getActivity()).getSearchStr());
                break;
            case 2:
                ((SearchWorkShowFragment)fragments.get(2)).requestData(((SearchWorkShowFragment)fragments.get(2)).isInitData?0:1);
                break;
            case 3:
                ((SearchUserFragment)fragments.get(3)).refreshData(((SearchActivity)getActivity()).getSearchStr());
                break;
        }
    }
    @Override
    public void onSelect(int selectPosition) {
        //设置viewpager指定item显示
        viewPager.setCurrentItem(selectPosition);
        position = selectPosition;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the menu highlight and position in step with swipes, then searches the new tab
        // using the box or the activity's query.
        customTitleMenuView.setCurrentPosition(position);
        this.position = position;
        refreshData(position,null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int pos) {
        // Goes through the pager, so onPageSelected updates the menu and position and refreshes
        // the target tab.
        viewPager.setCurrentItem(pos);
    }
}
