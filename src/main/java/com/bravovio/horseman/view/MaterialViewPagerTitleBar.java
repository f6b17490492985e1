/*
 * Builds a title bar of up to two tappable labels above an indicator image. The labels and image
 * come from an inflated layout that becomes this view's only child. setTotalTitle must run first,
 * because it stores the titles that setTV1Num and setTV2Num read. It also sets moveImgWidth, the
 * per-tab step that setCurrentPos uses and that stays 0 until then. Tapping a label calls
 * setCurrentPos, which starts a translate animation from the old tab's offset to the new one's and
 * then reports the index to the registered OnBarChangedListener.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.KYAnimationUtil;
import com.bravovio.horseman.util.WindowManagerUtil;

import java.util.List;

public class MaterialViewPagerTitleBar extends LinearLayout {

	private Context mContext;

	private LayoutInflater layoutInflater;

	private int mCurrPos = 0;

	private ImageView iv_img;
	private TextView tv_name1;
	private TextView tv_name2;

	private int moveImgWidth;

	private WindowManagerUtil windowUtil;
	private KYAnimationUtil animationUtil;

	private String[] titleNames;

	private List<String> mtitleNames;

	private View mView;

	public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
		this.barChangedListener = barChangedListener;
	}

	private OnBarChangedListener barChangedListener;

	public MaterialViewPagerTitleBar(Context context) {
		super(context);
		mContext = context;
		initView();
		initListener();
	}

	public MaterialViewPagerTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// In the layout editor nothing is inflated and no listeners are attached, since
		// initListener needs the inflated labels.
		if (isInEditMode()) {
		} else {
			initView();
			initListener();
		}
	}

	private void initListener() {
		tv_name1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Skips re-animating and re-notifying when the first tab is already selected.
				if (mCurrPos != 0) {
					setCurrentPos(0);
				}
			}
		});

		tv_name2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCurrPos != 1) {

					setCurrentPos(1);
				}
			}
		});
	}

	private void initView() {

		layoutInflater = LayoutInflater.from(mContext);
		// Inflated without a parent; addView then gives it LinearLayout params, which
		// setTotalTitle reads and widens.
		mView = layoutInflater.inflate(R.layout.titletab_material, null);

		tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
		tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);

		iv_img = (ImageView) mView.findViewById(R.id.iv_img);

		addView(mView);

		windowUtil = new WindowManagerUtil();
		animationUtil = new KYAnimationUtil();

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		iv_img.setImageMatrix(matrix);


	}

	public int getCurrPos() {
		return mCurrPos;
	}

	public void setTV1Num(int num) {

		// Appends a nonzero count to the stored title, e.g. title "A" with 3 shows "A3" and with 0
		// shows "A"; titleNames is null until setTotalTitle runs.
		tv_name1.setText(titleNames[0] + (num == 0 ? "" : num));

	}

	public void setTV2Num(int num) {
		tv_name2.setText(titleNames[1] + (num == 0 ? "" : num));
	}

	public void setTotalTitle(String names[]) {

		this.titleNames = names;

		int num = names.length;

		ViewGroup.LayoutParams params = iv_img.getLayoutParams();

		// Each tab gets an equal share of the screen width, e.g. 1080 px over 2 names gives 540 px
		// for both the indicator width and the step; an empty array makes this integer division
		// throw ArithmeticException.
		params.width = WindowManagerUtil.getScreenWidth(mContext) / num;

		moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / num;
		iv_img.setLayoutParams(params);

		ViewGroup.LayoutParams params2 = mView.getLayoutParams();
		params2.width = WindowManagerUtil.getScreenWidth(mContext);
		mView.setLayoutParams(params2);

		// Both labels are hidden first, so three or more names leave both hidden.
		tv_name1.setVisibility(View.GONE);
		tv_name2.setVisibility(View.GONE);

		if (num == 1) {

			tv_name1.setVisibility(View.VISIBLE);// set visible

			tv_name1.setText(names[0]);

		} else if (num == 2) {

			tv_name1.setVisibility(View.VISIBLE);
			tv_name2.setVisibility(View.VISIBLE);


			tv_name1.setText(names[0]);
			tv_name2.setText(names[1]);
		}
	}

	public void setCurrentPos(int currentPos) {



		// Only indices 0 and 1 animate and update mCurrPos, yet any index reaches the listener;
		// unlike the click handlers, the current index animates in place and notifies again.
		if (currentPos == 0) {

			iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos
					* moveImgWidth, currentPos * moveImgWidth, 0, 0, 200, 0));


			mCurrPos = currentPos;

		} else if (currentPos == 1) {

			iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos
					* moveImgWidth, currentPos * moveImgWidth, 0, 0, 200, 0));


			mCurrPos = currentPos;

		}
		if (barChangedListener != null) {

			barChangedListener.onChangedPos(currentPos);
		}
	}

	public interface OnBarChangedListener {
		public void onChangedPos(int index);
	}

}
