/*
 * Hosts the search entry page: a SearchView for free text, a row of fixed hot-keyword tags, and a
 * tag row holding the signed-in user's search history. Every onResume reloads history from the
 * server when a token is present; the history tags are filled and the delete button is shown only
 * when entries exist. Submitting text, tapping search or tapping a history tag opens
 * SearchResultActivity with "TYPE_SEARCH", while hot tags only fill the field. Clearing history
 * asks for confirmation and sends a DELETE; on success it reloads history, so the tags and delete
 * button reflect the new list.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.SearchHistoryInfo;
import com.zenlanor.taobaoassistant.util.KeyboardUtils;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchEditText;
    private RecyclerView resultList;
    private TextView searchButton;
    private ImageButton deleteButton;

    private TagContainerLayout hotKeywordLayout;
    private TagContainerLayout historyLayout;

    /**
     * Holds the entries from the last history response; it is cleared and refilled on every
     * successful load.
     */
    private ArrayList<SearchHistoryInfo> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索页");
        MobclickAgent.onResume(this);

        // History needs the token for the Authorization header, so with no token nothing is
        // requested. Loading here rather than in onCreate refreshes history each time the user
        // comes back from a results page.
        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
            //加载搜索历史
            loadHistory(TaobaoAssistantApplication.getToken());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索页");
        MobclickAgent.onPause(this);
    }

    private void loadHistory(String token) {
        try {
            // The token is sent as the raw Authorization header value; the response data is a list
            // of entries whose query strings become the tags.
            OkGo.<LzyResponse<List<SearchHistoryInfo>>>get(ApiUrls.searchHistoryUrl())
                    .headers("Authorization", token)
                    .execute(new DialogCallback<LzyResponse<List<SearchHistoryInfo>>>(this, false) {

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(Response<LzyResponse<List<SearchHistoryInfo>>> response) {
                    // Clearing first keeps historyList from piling up duplicates across repeated
                    // resumes.
                    historyList.clear();

                    List<SearchHistoryInfo> data = response.body().data;
                    // An empty list removes all tags and hides the delete button, so the clear
                    // action is offered only when entries exist.
                    if (data.size() > 0) {
                        historyList.addAll(data);

                        // Tags follow the server's order, one per entry; for example, entries with
                        // queries "phone" and "shoes" give the two tags phone and shoes.
                        ArrayList<String> keywords = new ArrayList<>();
                        for (SearchHistoryInfo info : data) {
                            keywords.add(info.getQuery());
                        }

                        //删除按钮
                        historyLayout.setTags(keywords);
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.removeAllTags();

                        deleteButton.setVisibility(View.GONE);
                    }

                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and swallowed, and
            // the history row stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * RestrictedApi is suppressed because search_src_text is the SearchView's own internal
     * text-field id. The code fetches that field to style its hint and text colors, text size and
     * autocomplete threshold.
     */
    @SuppressLint("RestrictedApi")
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.sv_keyword);
        // Expands the SearchView at once, so the text field shows without tapping an icon.
        searchView.onActionViewExpanded();
        searchEditText = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.textHint));
        searchEditText.setTextColor(getResources().getColor(R.color.textPrimary));
        searchEditText.setTextSize(16);
        // A threshold of 1 lets autocomplete react after a single typed character.
        searchEditText.setThreshold(1);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank or all-space query shows a toast. Otherwise the query is passed on
                // untrimmed, unlike the search-button and history paths, which trim.
                if (TextUtils.isEmpty(query.trim())) {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                } else {
                    //跳转到搜索结果页面

                    SearchResultActivity.start(SearchActivity.this, "TYPE_SEARCH", query);
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        resultList = (RecyclerView) findViewById(R.id.rv_list);

        hotKeywordLayout = (TagContainerLayout) findViewById(R.id.tcl_hot_keyword);
        historyLayout = (TagContainerLayout) findViewById(R.id.tcl_search_history);

        hotKeywordLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Hot tags only copy their text into the field; the user still has to submit.
                searchEditText.setText(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        historyLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // History taps search straight away: the text is copied in, the cursor moves to
                // its end, and the trimmed text is passed on. Blank tags are ignored.
                if (!TextUtils.isEmpty(text.trim())) {
                    searchEditText.setText(text);
                    searchEditText.setSelection(text.length());

                    //跳转到结果页面
                    SearchResultActivity.start(SearchActivity.this, "TYPE_SEARCH", text.trim());
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        //热门关键字
        hotKeywordLayout.setTags("记得带上结果", "就当", "假发票的观后感及", "fdlagjlsagjdl");

        deleteButton = (ImageButton) findViewById(R.id.ib_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }
                finish();
                break;

            case R.id.tv_search:
                // Reads the current query from the SearchView, so typed text and text set by a tag
                // both count.
                String keyword = searchView.getQuery().toString().trim();

                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(this, "请输入查找内容！", Toast.LENGTH_SHORT).show();
                } else {
                    //跳转到结果页面
                    SearchResultActivity.start(this, "TYPE_SEARCH", keyword);
                }

                break;

            case R.id.ib_delete:
                // Reuses dialog_management as a yes/no dialog, with its description text replaced
                // by the clear-history question.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_management, null);
                builder.setView(view);
                builder.setCancelable(true);

                final AlertDialog dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView descView = (TextView) view.findViewById(R.id.tv_desc);
                descView.setText("确定要清除搜索历史吗？");

                Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
                Button confrimButton = (Button) view.findViewById(R.id.btn_confirm);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Confirm fires the delete and closes the dialog at once, without waiting for the
                // reply; the tag refresh comes later from deleteHistory's success callback.
                confrimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除历史记录
                        deleteHistory(TaobaoAssistantApplication.getToken());

                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
        }
    }

    private void deleteHistory(String token) {
        try {
            // Removes all history with a DELETE on the all-history URL. On success, history is
            // reloaded with the current token, which empties the tags and hides the delete button
            // when the server now returns no entries.
            OkGo.<LzyResponse<List<SearchHistoryInfo>>>delete(ApiUrls.searchHistoryAllUrl())
                    .headers("Authorization", token)
                    .execute(new DialogCallback<LzyResponse<List<SearchHistoryInfo>>>(this, false) {

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(Response<LzyResponse<List<SearchHistoryInfo>>> response) {
                    loadHistory(TaobaoAssistantApplication.getToken());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back hides the keyboard first and then finishes directly, without calling
        // super.onBackPressed.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        finish();
    }
}
