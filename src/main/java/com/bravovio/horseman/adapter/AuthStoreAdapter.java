/*
 * Lists stores, each with its name, a prefixed external store id and a horizontal strip of icons
 * for the platforms it is authorised on. convert keeps only the platform entries whose auth
 * succeeded and gives the row a new nested adapter over that filtered list. If the store's
 * platform list is null or has no successful entry, the strip is hidden and the no-auth text is
 * shown instead.
 */
package com.bravovio.horseman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.AuthPlatform;
import com.bravovio.horseman.bean.AuthStore;

import java.util.ArrayList;
import java.util.List;

public class AuthStoreAdapter extends BaseQuickAdapter<AuthStore, BaseViewHolder> {
    public AuthStoreAdapter(List<AuthStore> list) {
        super(R.layout.item_auth_store, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AuthStore item) {
        helper.setText(R.id.tv_store_name, item.getStoreName());
        helper.setText(R.id.candao_storeId,"餐道门店ID："+item.getExtStoreId());
        RecyclerView authRecycler = helper.getView(R.id.auth_rcv);
        TextView noAuthText = helper.getView(R.id.no_auth);
        //设置布局管理器
        authRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        authRecycler.setHasFixedSize(true);
        List<AuthPlatform> authPlatformList = item.getAuthPlatformList();
        List<AuthPlatform> authedPlatformList = new ArrayList<>();
        if (authPlatformList != null) {
            for (AuthPlatform authPlatform : authPlatformList) {
                if (authPlatform.isAuthSuccess()) {
                    authedPlatformList.add(authPlatform);
                }
            }
        }
        if (authedPlatformList.size() > 0) {
            authRecycler.setVisibility(View.VISIBLE);
            noAuthText.setVisibility(View.GONE);
            AuthPlatformAdapter authPlatformAdapter = new AuthPlatformAdapter(authedPlatformList);
            authRecycler.setAdapter(authPlatformAdapter);
        } else {
            noAuthText.setVisibility(View.VISIBLE);
            authRecycler.setVisibility(View.GONE);
        }

    }


    /**
     * Draws one platform icon for the filtered list above, so the status mark is visible on every
     * entry it receives; the platform code picks the drawable, and "mtdp" shares its icon with any
     * code not listed.
     */
    private class AuthPlatformAdapter extends BaseQuickAdapter<AuthPlatform, BaseViewHolder> {
        public AuthPlatformAdapter(List<AuthPlatform> list) {
            super(R.layout.item_auth_platform, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, AuthPlatform item) {
            ImageView authStatus = helper.getView(R.id.auth_status);
            ImageView authPlatform = helper.getView(R.id.auth_platform);
            authStatus.setVisibility(item.isAuthSuccess() ? View.VISIBLE : View.GONE);
            int resId;
            switch (item.getAuthPlatform()) {
                case "eb":
                    resId = R.drawable.icon_eb;
                    break;
                case "ele":
                    resId = R.drawable.icon_ele;
                    break;
                case "mtdp":
                default:
                    resId = R.drawable.icon_mt;
                    break;
            }
            Glide.with(mContext).load(resId).into(authPlatform);
        }
    }
}
