/*
 * Shows article images as ViewPager pages and starts HtmlActivity with the article content when a
 * page is tapped. Bitmaps decoded from each article's local image file go into an LruCache keyed
 * by file path and measured in bytes, so a rebuilt page reuses its decoded image. Pages without a
 * local file fall back to bundled drawables for positions 0 to 2. getItemPosition reports every
 * page as gone, so notifyDataSetChanged, which DownloadThread calls after fetching an image, makes
 * the pager recreate all pages through instantiateItem.
 */
package cc.jalnotra.jy365.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.io.File;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter
{
	List<ArticleInfo> mArticleInfoList;
	private Context mContext;
	/**
	 * Points at the image view of the most recently created page; each instantiateItem call
	 * overwrites it.
	 */
	private ImageView imageView;
	private ViewPager mViewPager;
	private LruCache<String, Bitmap> mLruCache;

	public MyPagerAdapter(List<ArticleInfo> pArticleInfoList, Context pContext, ViewPager pViewPager)
	{
		mContext = pContext;
		mArticleInfoList = pArticleInfoList;
		this.mViewPager = pViewPager;
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();
		// The cache budget is one sixteenth of the app's memory class, in bytes; a memory class of
		// 64 gives 1024*1024*64/16 = 4,194,304 bytes.
		final int cacheSize = 1024 * 1024 * memClass / 16;
		mLruCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				// Counts each bitmap by its pixel bytes, row bytes times height, so the limit
				// above is in bytes rather than entries.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

	}

	@Override
	public void finishUpdate(View container)
	{

	}

	@Override
	public int getCount()
	{
		// The last two articles are never shown as pages. A list with fewer than three entries has
		// no pages.
		return Math.max(0, mArticleInfoList.size() - 2);
	}

	public void clearCache()
	{
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Reporting POSITION_NONE makes the ViewPager drop and recreate every page on each data
		// change instead of keeping current ones.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View collection, int position)
	{
		View lView = LayoutInflater.from(mContext).inflate(R.layout.viewpageritem, null);
		final ArticleInfo articleInfo = mArticleInfoList.get(position);
		imageView = (ImageView) lView.findViewById(R.id.article_iv);
		// The cache or the file is used only when the path is set, non-empty and names an existing
		// file.
		if (articleInfo.getImageLocalPath() != null && !articleInfo.getImageLocalPath().equals("") && new File(articleInfo.getImageLocalPath()).isFile())
		{
			Bitmap bitmap = mLruCache.get(articleInfo.getImageLocalPath());
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}else {
				Bitmap bitmap1=BitmapFactory.decodeFile(articleInfo.getImageLocalPath());
				// A file that fails to decode is not cached and leaves the page image unset.
				if (bitmap1!=null) {
					mLruCache.put(articleInfo.getImageLocalPath(), bitmap1);
					imageView.setImageBitmap(bitmap1);
				}
			}
		}
		else
		{
			// With no usable file, positions above 2 keep whatever the layout shows.
			if (position == 0)
			{
				imageView.setImageResource(R.drawable.test1);
				mViewPager.setVisibility(View.VISIBLE);
			}
			else if (position == 1)
			{
				imageView.setImageResource(R.drawable.test3);
				mViewPager.setVisibility(View.VISIBLE);
			}
			else if (position == 2)
			{
				imageView.setImageResource(R.drawable.test2);
				mViewPager.setVisibility(View.VISIBLE);
			}
		}

		lView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// A status above zero counts as having a network; the article content goes out as
				// the "url" extra.
				if (NetworkStatus.getNetWorkStatus(mContext) > 0)
				{
					Intent lInent = new Intent(mContext, HtmlActivity.class);
					lInent.putExtra("url", articleInfo.getArticleContent());
					mContext.startActivity(lInent);
				}
				else
				{
					Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			}
		});
		((ViewPager) collection).addView(lView, 0);

		return lView;
	}

	@Override
	public void destroyItem(View collection, int position, Object object)
	{
		((ViewPager) collection).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{

	}

	@Override
	public Parcelable saveState()
	{
		// Returning null means no pager state is saved.
		return null;
	}

	@Override
	public void startUpdate(View container)
	{

	}

	class DownloadThread extends Thread
	{
		/**
		 * The no-argument constructor binds it to the looper of the thread that builds the
		 * DownloadThread, so it must be built on a thread with a looper, such as the main thread,
		 * for the posted update to run there.
		 */
		private Handler handler = new Handler();
		private ArticleInfo articleInfo;
		private ImageView imageView;
		private String imaLocalPath;

		public DownloadThread(ImageView iv, ArticleInfo ai)
		{
			articleInfo = ai;
			imageView = iv;
		}

		public void run()
		{

			try
			{
				imaLocalPath = FileHelper.downloadImage(articleInfo.getArticleimg(), articleInfo);
				if (imaLocalPath != null && !imaLocalPath.equals(""))
				{
					articleInfo.setImageLocalPath(imaLocalPath);
				}

			}
			catch (Exception e)
			{
				// On failure imaLocalPath stays null, so the posted update below does nothing.
				e.printStackTrace();
			}

			handler.post(new Runnable()
			{
				public void run()
				{
					if (imaLocalPath != null && !imaLocalPath.equals(""))
					{
						imageView.setImageBitmap(BitmapFactory.decodeFile(imaLocalPath));
						Bitmap bitmap = BitmapFactory.decodeFile(articleInfo.getImageLocalPath());
						if (bitmap != null)
						{
							mLruCache.put(articleInfo.getImageLocalPath(), bitmap);
						}

						// Triggers the full page rebuild set up by getItemPosition, which then
						// finds the new local path.
						notifyDataSetChanged();
					}
				}
			});
		};
	}
}
