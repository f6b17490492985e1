/*
 * Shows picked photo paths in a three-column grid that ends with an add cell while there is room.
 * The cell list holds file paths plus the sentinel string "+" for the add cell. Tapping the add
 * cell opens the camera, and each file returned is appended through refreshData. A delete button
 * on each photo cell removes that path. getData returns the paths with the sentinel stripped.
 */
package com.bravovio.horseman.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.manager.takePhoto.TakePhotoInterface;
import com.bravovio.horseman.manager.takePhoto.TakePhotoManger;
import com.bravovio.horseman.view.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片控件
 */
public class NineGridView extends RecyclerView {
    private static final int REQUEST_CODE_CHOOSE = 100;
    /**
     * Count at which the add cell stops being shown; with 3, two photos give three cells (two
     * photos plus "+") and three photos give three cells with no "+".
     */
    private int maxLength = 3;
    /**
     * Any item equal to this string is drawn as the add cell, not as an image.
     */
    public static final String ADD_ICON = "+";
    private List<String> mData;
    private BaseQuickAdapter<String, BaseViewHolder> mNineAdapter;

    public NineGridView(Context context) {
        super(context);
        init(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new GridLayoutManager(context, 3));

        mData = new ArrayList<>();
        // An empty grid shows only the add cell.
        mData.add(ADD_ICON);

        mNineAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_nine_image, mData) {

            @Override
            protected void convert(BaseViewHolder holder, String item) {
                RoundedImageView riv = holder.getView(R.id.item_nine_iv_image);
                LinearLayout llAdd = holder.getView(R.id.item_nine_iv_add);
                ImageView ivDelete = holder.getView(R.id.item_nine_iv_delete);

                if (ADD_ICON.equals(item)) {
                    riv.setVisibility(View.GONE);
                    llAdd.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.GONE);
                    llAdd.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takePhoto();
                        }
                    });
                } else {
                    riv.setVisibility(View.VISIBLE);
                    llAdd.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.VISIBLE);
                    ivDelete.setOnClickListener((View.OnClickListener) v -> {
                        // remove(Object) drops only the first matching path, so of two equal paths
                        // one stays.
                        mData.remove(item);
                        // The sentinel is removed and appended again so it always ends up last;
                        // with max 3 and [a, b, c], deleting b gives [a, c, +].
                        mData.remove(ADD_ICON);
                        if (mData.size() < maxLength) {
                            mData.add(ADD_ICON);
                        }
                        mNineAdapter.notifyDataSetChanged();
                    });
                    Glide.with(NineGridView.this).load(item).into(riv);
                }
            }
        };

        setAdapter(mNineAdapter);
    }

    public void setMaxLength(int maxLength) {
        // Values of zero or less become 1; cells already in the list are not checked again.
        this.maxLength = maxLength <= 0 ? 1 : maxLength;
    }

    /**
     * Null or empty input changes nothing. Otherwise the sentinel is taken out, the paths are
     * appended, and "+" is added back at the end if the count is still under maxLength.
     */
    private void refreshData(List<String> data) {
        if (null != data && data.size() > 0) {
            mData.remove(ADD_ICON);
            mData.addAll(data);
            if (mData.size() < maxLength) {
                mData.add(ADD_ICON);
            }
            mNineAdapter.setNewData(mData);
        }
    }

    public List<String> getData() {
        // Works on a copy, so callers cannot change the grid's list.
        List<String> data = new ArrayList<>(mData);
        data.remove(ADD_ICON);
        return data;
    }


    private void takePhoto() {
        // The callback is registered before the camera opens, so the result of this capture
        // reaches this grid.
        TakePhotoManger.getInstance().registerPhotoCallBack(new TakePhotoInterface() {
            @Override
            public void onFile(File file) {
                if (file != null) {
                    List<String> list = new ArrayList<>();
                    list.add(file.getAbsolutePath());
                    refreshData(list);
                }

            }
        });
        // The view's context must be an Activity, or this cast throws ClassCastException.
        TakePhotoManger.getInstance().openCamera((Activity) getContext(), false);
    }
}
