/*
 * Shows a list of recommended article titles and an entry to the leave-word screen. With a
 * network, it fetches articles through ArticleControl, saves a non-null result to the database and
 * then shows what the database holds. Without a network, it shows the stored articles directly.
 * Tapping a title opens WebActivity with that article's goUrl.
 */
package com.torvarel.zggson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvarel.zggson.GeniusPlan.LeaveWordActivity;
import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan.WebActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.ArticleControl;
import com.branelix.zggson.bean.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发现：推荐文章与留言入口
 */
public class DiscoverFragment extends BaseFragment {
	private MainActivity activity;
	private View view;
	private ListView rlRecommend;
	private ArticleControl articleControl;
	private List<Map<String, String>> articleList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is cast to MainActivity because the progress bar methods used in initData
		// belong to that class.
		activity = (MainActivity) getActivity();
		view = inflater.inflate(R.layout.discover, null);
		rlRecommend = (ListView) view.findViewById(R.id.rlRecommend);
		rlRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(activity, WebActivity.class);
				// showArticles fills articleList in the same order as the titles it gives the
				// adapter, so the position indexes both.
				intent.putExtra("goUrl", articleList.get(position).get("goUrl"));
				startActivity(intent);
			}
		});
		view.findViewById(R.id.rlLeaveWord).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, LeaveWordActivity.class));
				// The host activity is finished after the leave-word screen starts.
				activity.finish();
			}
		});
		initData();
		return view;
	}

	private void initData() {
		articleControl = new ArticleControl(activity);
		if (articleControl.isNetworkAvailable(activity)) {
			// The callback hides the bar again whether or not the fetch returned articles.
			activity.showProcessBar();
			articleControl.getMoblieArticleList(new ArticleControl.MoblieArticleCallBack() {
				@Override
				public void articleLists(List<Article> articleLists) {
					activity.hideProcessBar();
					// A null result leaves the stored articles untouched, and the list still shows
					// them.
					if (articleLists != null) {
						articleControl.addArticleToDb(articleLists);
					}
					// This runs after saving, so the list shows the newly stored articles.
					showArticles();
				}
			});
		} else {
			// 无网络时显示上次保存的文章
			showArticles();
		}
	}

	private void showArticles() {
		// This replaces the field the click listener reads, keeping taps in step with the titles
		// on screen.
		articleList = articleControl.getArticleListToDb();
		List<String> titles = new ArrayList<String>();
		for (Map<String, String> article : articleList) {
			titles.add(article.get("title"));
		}
		rlRecommend.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, titles));
	}
}
