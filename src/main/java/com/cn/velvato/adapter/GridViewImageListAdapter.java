/*
 * Binds each ImageAndDescribeBean to a grid cell by loading its ImageUrl into the preview image
 * and deciding whether its Desc text is shown. The text stays visible only when Desc has no "IMG"
 * and ImageUrl has no "jpg". Because cells are recycled, each call sets the text's visibility
 * again.
 */
package com.cn.velvato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.bean.ImageAndDescribeBean;
import com.cn.velvato.util.ImageLoaderUtil;
import com.shengjing.jydefense.R;

public class GridViewImageListAdapter extends AbsAdapter<ImageAndDescribeBean> {

	public GridViewImageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled view is passed in; a reused cell keeps
		// whatever its last item set.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.grid_item_probelm_imgs, parent, false);
					
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.imageViewPhotoPreview);
		TextView desc = (TextView)convertView.findViewById(R.id.desc); 
		
		ImageLoaderUtil.displayImageRoundIcon2(getItem(position).ImageUrl, img);	
		String descStr = getItem(position).Desc;
		String imgUrl = getItem(position).ImageUrl;
		// Example: Desc "IMG_01" or URL "a.jpg" hides the text, while Desc "crack" with "a.png"
		// shows "crack".
		if (descStr.contains("IMG")||imgUrl.contains("jpg")) {
			desc.setVisibility(View.GONE);
		}else{
			desc.setVisibility(View.VISIBLE);
			desc.setText(getItem(position).Desc);
		}
		return convertView;
	}
}
