/*
 * Feeds the life screen's banner pager with article pages. Page views are cached by position in
 * the activity's itemViews array, and the two loop copies are cached in extraViews. Each
 * instantiate call inflates a view only when its slot is empty, then binds it with bindBannerView,
 * which sets the type label, title, image and click handler. A click records an analytics event
 * and opens the article detail screen. With no articles the pager still reports one page. That
 * page is bound with a null article, so it stays as inflated.
 */
package cn.briletia.drivers.activity.life;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.utils.AnalyticsUtils;
import cn.briletia.drivers.utils.UrlTemplateUtils;

/**
 * 生活Banner图片适配器
 */
class LifeBannerAdapter extends BannerPagerBaseAdapter {

	LifeBannerAdapter(LifeActivity activity) {
		super(activity);
	}

	/**
	 * A null view or a null article leaves the view untouched, so a placeholder page keeps its
	 * inflated content.
	 */
	private void bindBannerView(View v, Article article) {
		if (v != null && article != null) {
			View titleView = v.findViewById(R.id.title);
			if (titleView instanceof TextView) {
				int backgroundRes;
				// The article type picks the label background. Types 0, 1 and 2 each have their
				// own drawable.
				switch (article.getArticle_type()) {
				case 0:
					backgroundRes = R.drawable.page_life_banner_title_background;
					break;
				case 1:
					backgroundRes = R.drawable.page_life_banner_title_bkg_two;
					break;
				case 2:
					backgroundRes = R.drawable.page_life_banner_title_bkg_three;
					break;
				default:
					// No resource: other types show the label without a background, as the layout has it.
					backgroundRes = 0;
				}

				// An empty type name hides the label, but INVISIBLE keeps its space in the layout.
				if (UrlTemplateUtils.isEmpty(article.getArticle_type_name())) {
					titleView.setVisibility(View.INVISIBLE);
				} else {
					((TextView) titleView).setText(article.getArticle_type_name());
					titleView.setBackgroundResource(backgroundRes);
					titleView.setVisibility(View.VISIBLE);
				}
			}
			View titleText = v.findViewById(R.id.summary);
			if (titleText instanceof TextView) {
				((TextView) titleText).setText(article.getTitle());
			}
			View imageView = v.findViewById(R.id.image);
			if (imageView instanceof AsyncImageView) {
				AsyncImageView asyncImage = (AsyncImageView) imageView;
				asyncImage.loadImage(article.getImage_url(), 2f);
				// Once the bitmap arrives, the listener resizes this view to the bitmap's aspect
				// ratio.
				asyncImage.setOnImageLoadedListener(new BannerImageLoadListener(this, asyncImage));
			}
			v.setOnClickListener(new BannerClickListener(this, article));
		}
	}

	/**
	 * Records the LIFE_ARTICLE_LIST event, then opens ArticleDetailActivity with the article's URL
	 * and the article itself as extras. A null article does nothing.
	 */
	final void onArticleClick(View v, Article article) {
		if (article != null) {
			AnalyticsUtils.recordEvent(activity.context, "LIFE_ARTICLE_LIST");

			Intent intent = new Intent(activity, ArticleDetailActivity.class);
			intent.putExtra("extra_url", article.getUrl());
			intent.putExtra("extra_article", article);
			activity.startActivity(intent);
		}
	}

	@Override
	public int getCount() {
		int length = items.size();
		// An empty item list still reports one page, so the pager shows a single placeholder.
		return length <= 0 ? 1 : length;
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int pos) {
		// Negative positions, and positions greater than getCount, fall back to slot 0.
		if (pos < 0 || pos > getCount()) {
			pos = 0;
		}
		// Each position keeps one inflated view in the activity's itemViews, and that view is
		// reused every time the position is instantiated again.
		View v = activity.itemViews[pos];
		// A position past the item list binds a null article, which leaves its view as inflated.
		Article article = pos < items.size() ? (Article) items.get(pos) : null;
		if (v == null) {
			activity.itemViews[pos] = activity.getLayoutInflater().inflate(R.layout.page_life_banner_pager, null);
			v = activity.itemViews[pos];
		}
		bindBannerView(v, article);
		parent.addView(v);
		return v;
	}

	@Override
	public Object instantiateLoopItem(ViewGroup parent, int position, boolean isFirst) {
		// Loop copies use their own two slots, 0 for the first copy and 1 for the other, so they
		// never share a view with itemViews.
		int idx = isFirst ? 0 : 1;
		View v = activity.extraViews[idx];
		Article article = position < items.size() ? (Article) items.get(position) : null;

		if (v == null) {
			activity.extraViews[idx] = activity.getLayoutInflater().inflate(R.layout.page_life_banner_pager, null);
			v = activity.extraViews[idx];
		}
		bindBannerView(v, article);
		parent.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only detaches the view. It stays cached in itemViews or extraViews and is added
		// again on the next instantiate.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its view object, because both instantiate methods return the
		// view itself.
		return view == object;
	}

}
