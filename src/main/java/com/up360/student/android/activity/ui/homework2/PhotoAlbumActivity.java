/*
 * Lets the user pick one of the device's photo albums and then pictures from it, and returns the
 * chosen PictureBean list to the caller. start() launches it for a result, passing the photos
 * already chosen and a limit, which onCreate reads back. initData starts GetPhotoAlbumTask, which
 * refills the static photosList on a background thread and then binds PhotoAlbumGridAdapter to the
 * grid. Tapping an album opens SelectPhotoActivity with that album's index into photosList, so the
 * list must still hold the same albums when that screen reads it. Its result is forwarded to this
 * activity's caller, and this activity then finishes.
 */
package com.up360.student.android.activity.ui.homework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.PhotoAlbumBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Key for the incoming photo list and for the result; it has the same value as
	 * SelectPhotoActivity's key, so the lists pass between the two screens under one name.
	 */
	public final static String EXTRA_SELECTED_PHOTOS = "selected_photos";
	private final int REQUEST_SELECT_PHOTO = 0;

	private GridView mGridView;
	private PhotoAlbumGridAdapter adapter;
	/**
	 * Static so SelectPhotoActivity can find an album by the grid position it receives; each load
	 * clears it and fills it again.
	 */
	public static ArrayList<PhotoAlbumBean> photosList = new ArrayList<>();
	private AlbumHelper albumHelper;

	private ArrayList<PictureBean> mSelectedPhotos = new ArrayList<>();
	/**
	 * Maximum number of photos, forwarded unchanged to SelectPhotoActivity.
	 */
	private int mSelectLimited = 3;

	public static void start(Activity activity, ArrayList<PictureBean> selectedPhotos, int limited, int requestCode){
		Intent intent = new Intent(activity, PhotoAlbumActivity.class);
		intent.putExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
		intent.putExtra("select_limited", limited);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@ViewInject(R.id.preview_photos)
	private TextView preview_photos; //预览
	@ViewInject(R.id.finish_select_photos)
	private TextView finish_select_photos; //完成
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mSelectedPhotos.clear();
			// Clears the list first, so it holds exactly the photos the caller passed.
			mSelectedPhotos.addAll((ArrayList<PictureBean>)extras.getSerializable(EXTRA_SELECTED_PHOTOS));
			// When extras exist but lack this key, the limit becomes 0 rather than the field's
			// default of 3.
			mSelectLimited = extras.getInt("select_limited", 0);
		}

		// Fills the annotated TextViews; setListener dereferences them, so it must not run before
		// this call.
		ViewUtils.inject(this);  //注入view和事件
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finish_select_photos:
				// Returns the current selection as it stands, without visiting any album.
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SELECTED_PHOTOS, mSelectedPhotos);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	protected void loadViewLayout() {
		this.setTitleText("相册");
		mGridView = (GridView) findViewById(R.id.photo_album_gridview);

	}

	@Override
	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position equals the album's index in photosList, because the adapter is
				// built from that list in order.
				SelectPhotoActivity.start(PhotoAlbumActivity.this, position, mSelectedPhotos, mSelectLimited, REQUEST_SELECT_PHOTO);
			}
		});


		preview_photos.setOnClickListener(this);
		finish_select_photos.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());

		new GetPhotoAlbumTask().execute();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == REQUEST_SELECT_PHOTO) {
				mSelectedPhotos.clear();
				// Replaces the selection with SelectPhotoActivity's result and forwards it at once
				// to this activity's caller, so one confirmed album pick ends the whole flow.
				mSelectedPhotos.addAll((ArrayList<PictureBean>) data.getExtras().getSerializable(SelectPhotoActivity.EXTRA_SELECTED_PHOTOS));
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SELECTED_PHOTOS, mSelectedPhotos);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}


	/**
	 * 将所有的相册都加载到缓冲里面
	 */
	class GetPhotoAlbumTask extends AsyncTask<Void, Integer, List<PhotoAlbumBean>>{

		@Override
		protected List<PhotoAlbumBean> doInBackground(Void... params) {
			// Runs on the AsyncTask's background thread; the cast assumes the helper returns an
			// ArrayList.
			ArrayList<PhotoAlbumBean> albums = (ArrayList<PhotoAlbumBean>) albumHelper.getImagesBucketList(false);
			photosList.clear();
			photosList.addAll(albums);
			
			// Returns the static list itself, so the adapter keeps a reference to photosList
			// rather than to a separate copy.
			return photosList;
		}

		@Override
		protected void onPostExecute(List<PhotoAlbumBean> result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, so the adapter is created and attached to the
			// grid here and not in doInBackground.
			adapter = new PhotoAlbumGridAdapter(PhotoAlbumActivity.this, result);
			mGridView.setAdapter(adapter);
		}

	}
	
	
	class PhotoAlbumGridAdapter extends BaseAdapter {

		private final String TAG = getClass().getSimpleName();

		private List<PhotoAlbumBean> photoAlbumBeans;
		private BitmapUtils bitmapUtils;
		private Context context;

		public PhotoAlbumGridAdapter(Context context, List<PhotoAlbumBean> photoAlbumBeans) {
			this.context = context;
			this.photoAlbumBeans = photoAlbumBeans;
			bitmapUtils = new BitmapUtils(context);
			// The same grid default image is used both while loading and when loading fails.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_grid_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.img_grid_default);
		}


		@Override
		public int getCount() {
			return photoAlbumBeans != null ? photoAlbumBeans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return photoAlbumBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// A row view is inflated only when none is recycled; a recycled view already carries
			// its ViewHolder as its tag.
			if(convertView == null && photoAlbumBeans.size() > 0) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_gridview_photo_album_2, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_gridview_photo_album_image);
				viewHolder.name = (TextView) convertView.findViewById(R.id.item_gridview_photo_album_name_text);
				viewHolder.count = (TextView) convertView.findViewById(R.id.item_gridview_photo_album_count_text);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PhotoAlbumBean photoAlbumBean = photoAlbumBeans.get(position);
			// The count appears in parentheses after the name, e.g. a count of 12 shows " (12)".
			viewHolder.count.setText(" (" + photoAlbumBean.count + ")");
			viewHolder.name.setText(photoAlbumBean.photoAldumName);
			if(photoAlbumBean.imageList != null && photoAlbumBean.imageList.size() > 0) {
				// The album cover is the first image in the album's list.
				String imagePath = photoAlbumBean.imageList.get(0).imagePath;
				viewHolder.imageView.setTag(imagePath);
				bitmapUtils.display(viewHolder.imageView, imagePath);
			}else {
				// An empty album clears the image so a recycled cell does not keep the previous
				// album's cover.
				viewHolder.imageView.setImageBitmap(null);
				Log.e(TAG, "no images in bucket " + photoAlbumBean.photoAldumName);
			}
			
			return convertView;
		}

		class ViewHolder {

			private ImageView imageView;

			private TextView name;

			private TextView count;
		}

	}

}
